/*
 * Shows the player's honor level and points and their health level, and sells health upgrades for
 * gold. hpLevel clamps the player's saved level into the range of GameData.hpTable, and both
 * handleInput and draw use it. At the top level, the upgrade button is therefore neither updated
 * nor drawn. A purchase takes the gold, raises the level through setHpLevel, saves, and leaves a
 * message that draw shows until the next attempt. The back button switches to ChooseLevelScreen.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * The player: honor level and points, and the health level (max health from GameData.hpTable),
 * which the Upgrade button raises for upgradeCost gold.
 */
public final class CharacterScreen extends Scene
{
	private Image bgImage;
	private Image panelImage;
	private Image backImage;
	private Image upgradeImage;
	private Image honorNameImage;
	private Image goldSmallImage;
	private Image goldNumImage;
	private Button backButton;
	private Button upgradeButton;
	/**
	 * Empty until the first upgrade tap; after that it holds the result of the latest attempt.
	 */
	private String message = "";

	/** Gold to raise the health level from level (0-based). */
	public static int upgradeCost(int level)
	{
		// The cost grows linearly with the level: level 0 costs 800 and level 2 costs 2400.
		return 800 * (level + 1);
	}

	private static int hpLevel()
	{
		int level = GameController.getPlayer().hpLevel;
		// Clamping keeps hpTable[level] in bounds; hpTable[level + 1] is read only after checking
		// that level is below the last index.
		return Math.max(0, Math.min(level, GameData.hpTable.length - 1));
	}

	@Override
	public void load()
	{
		bgImage = GlTools.createImage("ChooseLevel/ChooseLevelGround.png");
		panelImage = GlTools.createImage("Public/Panel.png");
		backImage = GlTools.createImage("Public/Back.png");
		upgradeImage = GlTools.createImage("Public/Upgrade.png");
		honorNameImage = GlTools.createImage("ChooseGun/Honor/HonorName.png");
		goldSmallImage = GlTools.createImage("ChooseGun/GoldSmall.png");
		goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
		backButton = new Button(backImage, 70, 450, 65552);
		upgradeButton = new Button(upgradeImage, 570, 300, 65552);
		SoundManager.loadSound("Sound/Btn.mp3");
		SoundManager.loadSound("Sound/Buy.mp3");
		SoundManager.playMusic("Music/MainMenu.mp3");
	}

	@Override
	public void enter()
	{
		super.enter();
		// Records this screen as scene 3 in GameData.
		GameData.currentScene = 3;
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
		// The clamped level is read once, so the bounds check, the cost and the new level all use
		// the same value.
		int level = hpLevel();
		if (level < GameData.hpTable.length - 1)
		{
			upgradeButton.update();
			if (upgradeButton.clicked)
			{
				TouchInput.clear();
				int cost = upgradeCost(level);
				if (GameData.getGold() >= cost)
				{
					SoundManager.playSound("Sound/Buy.mp3");
					GameData.gold -= cost;
					// Gold is taken before the level is raised and save runs after it, so both
					// changes are written together.
					GameController.getPlayer().setHpLevel(level + 1);
					GameData.save();
					message = "生命上限提升到 " + GameData.hpTable[level + 1];
				}
				else
				{
					SoundManager.playSound("Sound/Btn.mp3");
					// On failure, no gold or level changes; only the message and the sound differ
					// from a purchase.
					message = "金币不足";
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
		g.setColor(0xffffffff);
		g.drawImage(panelImage, 400, 250, 65552);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffe08a);
		g.drawString("角色", 400, 33, 65552);
		g.setColor(0xffffffff);
		g.drawImage(goldSmallImage, 640, 33, 65552);
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getGold(), 10, 660, 33, 65537);

		// Honor: level, its name (one row of 28 in HonorName.png) and the points to the next level.
		int honorLevel = GameData.calcHonorLevel();
		g.setColor(0xffffffff);
		g.drawString("荣誉等级 " + honorLevel, 170, 125, 65537);
		int rowH = honorNameImage.getHeight() / 28;
		// Honor level 1 maps to row 0; the clamp keeps the row among the 28 rows, so level 30 uses
		// row 27 and level 0 uses row 0.
		int row = Math.max(0, Math.min(honorLevel - 1, 27));
		g.drawRegion(honorNameImage, 0, row * rowH, honorNameImage.getWidth(), rowH, 0, 480, 125, 65552);
		g.setFontSize(ScreenConfig.fontSize - 4);
		g.setColor(0xffb7f3f3);
		g.drawString("荣誉点数 " + GameData.honorPoints + "/" + GameData.nextHonorPoints(GameData.honorPoints), 170, 162, 65537);

		// Health.
		int level = hpLevel();
		boolean max = level >= GameData.hpTable.length - 1;
		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffffff);
		// Shown 1-based, so saved level 0 reads as 1 over the number of table entries.
		g.drawString("生命等级 " + (level + 1) + "/" + GameData.hpTable.length, 170, 220, 65537);
		// The arrow and the next value appear only below the top level, the only case where
		// hpTable[level + 1] exists.
		g.drawString("生命上限 " + GameData.hpTable[level] + (max ? "" : " → " + GameData.hpTable[level + 1]), 170, 260, 65537);
		if (max)
		{
			g.setColor(0xff7cfc00);
			g.drawString("已满级", 170, 300, 65537);
		}
		else
		{
			g.setColor(0xffffd700);
			g.drawString("升级费用 金币" + upgradeCost(level), 170, 300, 65537);
			g.setColor(0xffffffff);
			upgradeButton.draw(g);
		}

		g.setColor(0xffffffff);
		g.drawString(message, 400, 365, 65552);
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
		// Undoes load: the music and both sounds are unloaded, then each image and button is
		// destroyed and set to null.
		SoundManager.unloadMusic("Music/MainMenu.mp3");
		SoundManager.unloadSound("Sound/Btn.mp3");
		SoundManager.unloadSound("Sound/Buy.mp3");

		bgImage.destroy();
		bgImage = null;
		panelImage.destroy();
		panelImage = null;
		backImage.destroy();
		backImage = null;
		upgradeImage.destroy();
		upgradeImage = null;
		honorNameImage.destroy();
		honorNameImage = null;
		goldSmallImage.destroy();
		goldSmallImage = null;
		goldNumImage.destroy();
		goldNumImage = null;
		backButton.release();
		backButton = null;
		upgradeButton.release();
		upgradeButton = null;
	}
}
