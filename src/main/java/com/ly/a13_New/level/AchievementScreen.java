/*
 * Lists six achievements, each tracking one saved counter against a target, and lets the player
 * claim the gold reward of any reached one. The static states array is rebuilt from GameData by
 * refresh on each enter. handleInput turns a claim into state 2 in both states and
 * GameData.achievementStates, adds the reward to gold and saves. draw reads the same states to
 * pick each row's colours and whether it shows a claim button or a status word. The back button
 * switches to ChooseLevelScreen.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * Achievements measured by the saved counters. states[i]: 0 not reached, 1 reached and not
 * claimed, 2 claimed (the claim is saved as 2 in GameData.achievementStates[i]).
 */
public final class AchievementScreen extends Scene
{
	private static final String[] names = { "初出茅庐", "身经百战", "完美主义", "声名鹊起", "百人斩", "千人斩" };
	/** What is counted: 0 levels won, 1 three-star wins, 2 honor level, 3 kills. */
	private static final int[] kinds = { 0, 0, 1, 2, 3, 3 };
	private static final String[] kindNames = { "胜利关卡", "三星胜利", "荣誉等级", "击杀敌人" };
	/**
	 * Targets and rewards share the achievement index with names and kinds: achievement 4 counts
	 * kills and pays 800 gold once totalKills reaches 300.
	 */
	public static final int[] targets = { 5, 20, 5, 5, 300, 2000 };
	public static final int[] rewards = { 500, 2000, 1000, 1000, 800, 3000 };

	/**
	 * Static, so it outlives each screen instance and keeps its values between visits; its length
	 * sets how many rows and claim buttons the screen has.
	 */
	public static int[] states = new int[names.length];

	private static final int ROW_Y = 91;
	private static final int ROW_STEP = 60;
	private static final int CLAIM_X = 630;

	private Image bgImage;
	private Image backImage;
	private Image claimImage;
	private Image goldSmallImage;
	private Image goldNumImage;
	private Button backButton;
	private Button[] claimButtons;

	public static int progress(int i)
	{
		// Kind 3, and any kind not listed, falls to the default branch, which returns the total
		// kill count.
		switch (kinds[i])
		{
		case 0:
			return GameData.getClearedCount();
		case 1:
			return GameData.threeStarCount;
		case 2:
			return GameData.calcHonorLevel();
		default:
			return GameData.totalKills;
		}
	}

	public static void refresh()
	{
		for (int i = 0; i < states.length; i++)
		{
			// A saved claim takes precedence over progress, so a claimed achievement never goes
			// back to claimable; otherwise 350 kills against a target of 300 gives state 1.
			if (GameData.achievementStates[i] == 2)
			{
				states[i] = 2;
			}
			else if (progress(i) >= targets[i])
			{
				states[i] = 1;
			}
			else
			{
				states[i] = 0;
			}
		}
	}

	@Override
	public void load()
	{
		bgImage = GlTools.createImage("ChooseLevel/ChooseLevelGround.png");
		backImage = GlTools.createImage("Public/Back.png");
		claimImage = GlTools.createImage("Public/Claim.png");
		goldSmallImage = GlTools.createImage("ChooseGun/GoldSmall.png");
		goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
		backButton = new Button(backImage, 70, 450, 65552);
		claimButtons = new Button[states.length];
		for (int i = 0; i < claimButtons.length; i++)
		{
			// The buttons use the same ROW_Y and ROW_STEP as the rows in draw, so row 0 sits at y
			// 91 and row 5 at y 391.
			claimButtons[i] = new Button(claimImage, CLAIM_X, ROW_Y + i * ROW_STEP, 65552);
		}
		SoundManager.loadSound("Sound/Btn.mp3");
		SoundManager.loadSound("Sound/Buy.mp3");
		SoundManager.playMusic("Music/MainMenu.mp3");
	}

	@Override
	public void enter()
	{
		super.enter();
		// Recomputed on every entry, so counters that changed during levels since the last visit
		// are reflected.
		refresh();
	}

	@Override
	public void handleInput()
	{
		if (switching)
		{
			return;
		}
		backButton.update();
		if (backButton.clicked)
		{
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			switching = true;
			MainActivity.getCurrentView().changeScene(new ChooseLevelScreen(), false);
			return;
		}
		for (int i = 0; i < states.length; i++)
		{
			// Only claimable rows update their button, so taps on the positions of other rows do
			// nothing.
			if (states[i] == 1)
			{
				claimButtons[i].update();
				if (claimButtons[i].clicked)
				{
					TouchInput.clear();
					SoundManager.playSound("Sound/Buy.mp3");
					states[i] = 2;
					GameData.achievementStates[i] = 2;
					// The state, the saved state and the gold all change before save, so the claim
					// and its reward are written together; returning ends input handling for this
					// frame after one claim.
					GameData.gold += rewards[i];
					GameData.save();
					return;
				}
			}
		}
	}

	@Override
	public void draw(GraphicsGL g)
	{
		g.setColor(0xffffffff);
		g.drawImage(bgImage, 400, 240, 65552);
		g.setColor(0x91000000);
		g.fillRect(0, 0, 800, 480);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffe08a);
		g.drawString("成就", 400, 33, 65552);
		g.setColor(0xffffffff);
		g.drawImage(goldSmallImage, 640, 33, 65552);
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getGold(), 10, 660, 33, 65537);

		for (int i = 0; i < states.length; i++)
		{
			int y = ROW_Y + i * ROW_STEP;
			g.setColor(states[i] == 0 ? 0xc0202020 : 0xc0304860);
			g.fillRect(100, y - 26, 600, 52);

			g.setFontSize(ScreenConfig.fontSize);
			g.setColor(states[i] == 0 ? 0xffa0a0a0 : 0xffffffff);
			g.drawString(names[i], 115, y, 65537);
			g.setFontSize(ScreenConfig.fontSize - 4);
			// Progress is capped at the target, so 350 kills against a target of 300 shows
			// 300/300.
			g.drawString(kindNames[kinds[i]] + " " + Math.min(progress(i), targets[i]) + "/" + targets[i], 245, y, 65537);
			g.setColor(0xffffd700);
			g.drawString("金币+" + rewards[i], 455, y, 65537);

			if (states[i] == 1)
			{
				g.setColor(0xffffffff);
				claimButtons[i].draw(g);
			}
			else
			{
				g.setColor(states[i] == 2 ? 0xff7cfc00 : 0xffa0a0a0);
				g.drawString(states[i] == 2 ? "已领取" : "未达成", CLAIM_X, y, 65552);
			}
		}

		// The font size is set again because each loop pass leaves it at the smaller size.
		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffffff);
		backButton.draw(g);
	}

	@Override
	public void pause()
	{
		SoundManager.pauseMusic("Music/MainMenu.mp3");
	}

	@Override
	public void resume()
	{
		SoundManager.playMusic("Music/MainMenu.mp3");
	}

	@Override
	public void release()
	{
		SoundManager.unloadMusic("Music/MainMenu.mp3");
		SoundManager.unloadSound("Sound/Btn.mp3");
		SoundManager.unloadSound("Sound/Buy.mp3");

		// Each image and button is destroyed and set to null, so the screen needs load again
		// before it can draw.
		bgImage.destroy();
		bgImage = null;
		backImage.destroy();
		backImage = null;
		claimImage.destroy();
		claimImage = null;
		goldSmallImage.destroy();
		goldSmallImage = null;
		goldNumImage.destroy();
		goldNumImage = null;
		backButton.release();
		backButton = null;
		for (int i = 0; i < claimButtons.length; i++)
		{
			claimButtons[i].release();
			claimButtons[i] = null;
		}
		claimButtons = null;
	}
}
