/*
 * Lists up to eight guns from GameData.gunTable as cards placed by cardX and cardTop, and lets the
 * player make an owned gun the first equipped one. load builds one icon and one Equip button per
 * card, and enter records the scene number and clears the new-gun marker. handleInput either
 * leaves for the level map through Back, or equips the clicked gun and saves. draw colours each
 * card by cardState. pause, resume and release manage the menu music, and release frees every
 * image and button that load made.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * The guns of GameData.gunTable, one card each (4 a row, 2 rows). An unlocked gun (gunStates 0)
 * is equipped as equippedGuns[0] by its Equip button; a locked one opens at its honor level.
 */
public final class GunShopScreen extends Scene
{
	/**
	 * Display names by gun index; an index past this array gets a numbered generic name from
	 * gunName.
	 */
	private static final String[] gunNames = { "手枪", "冲锋枪", "霰弹枪", "突击步枪", "重机枪", "激光枪", "火箭炮", "冰冻枪" };
	private static final int MAX_CARDS = 8;
	private static final int CARD_W = 180;
	private static final int CARD_H = 175;

	private Image bgImage;
	private Image backImage;
	private Image equipImage;
	private Image[] gunImages;
	private Button backButton;
	private Button[] equipButtons;
	private int gunCount;
	private String message = "";

	/** Card centre x of gun i. */
	public static int cardX(int i)
	{
		// Columns are 190 pixels apart starting at 115: gun 5 falls in column 1, so x = 115 + 190
		// = 305.
		return 115 + (i % 4) * 190;
	}

	/** Card top y of gun i. */
	public static int cardTop(int i)
	{
		// Rows are 180 pixels apart: gun 5 falls in row 1, so top = 62 + 180 = 242. The 175-pixel
		// cards leave a 5-pixel gap between rows.
		return 62 + (i / 4) * 180;
	}

	private static String gunName(int i)
	{
		// For example, i = 9 gets the generic word followed by 10.
		return i < gunNames.length ? gunNames[i] : "枪械" + (i + 1);
	}

	@Override
	public void load()
	{
		// Capped at MAX_CARDS, since two rows of four is all the layout holds; extra table entries
		// get no card and no images.
		gunCount = Math.min(GameData.gunTable.length, MAX_CARDS);
		bgImage = GlTools.createImage("ChooseLevel/ChooseLevelGround.png");
		backImage = GlTools.createImage("Public/Back.png");
		equipImage = GlTools.createImage("Public/Equip.png");
		backButton = new Button(backImage, 70, 450, 65552);
		gunImages = new Image[gunCount];
		equipButtons = new Button[gunCount];
		for (int i = 0; i < gunCount; i++)
		{
			gunImages[i] = GlTools.createImage("MainGame/Bullet/Bullet" + i + ".png");
			// The Equip button sits 150 pixels below the card top, near the card's bottom edge.
			equipButtons[i] = new Button(equipImage, cardX(i), cardTop(i) + 150, 65552);
		}
		SoundManager.loadSound("Sound/Btn.mp3");
		SoundManager.playMusic("Music/MainMenu.mp3");
	}

	@Override
	public void enter()
	{
		super.enter();
		GameData.currentScene = 2;
		// Saves only when the marker was set, so repeated visits don't write the save again.
		if (GameData.newOpenGunIndex != 0)
		{
			GameData.newOpenGunIndex = 0;
			GameData.save();
		}
	}

	/** 0 equipped, 1 unlocked, 2 locked. */
	private int cardState(int i)
	{
		// Any gunStates value other than -1 counts as owned; only -1 is locked.
		if (GameData.gunStates[i] != -1)
		{
			return GameData.equippedGuns[0] == i ? 0 : 1;
		}
		return 2;
	}

	private void equip(int gun)
	{
		// A gun sits in one slot only: the one it leaves slot 0 for takes its old slot.
		for (int k = 1; k < GameData.equippedGuns.length; k++)
		{
			if (GameData.equippedGuns[k] == gun)
			{
				GameData.equippedGuns[k] = GameData.equippedGuns[0];
			}
		}
		// Example: with slots {2, 5} and gun 5 chosen, slot 1 takes 2 and then slot 0 becomes 5,
		// giving {5, 2}.
		GameData.equippedGuns[0] = gun;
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
			// Returning ends this frame's input at the Back button.
			MainActivity.getCurrentView().changeScene(new ChooseLevelScreen(), false);
			return;
		}
		for (int i = 0; i < gunCount; i++)
		{
			int state = cardState(i);
			// Only owned, unequipped cards have a live button; taps on equipped and locked cards
			// are ignored.
			if (state != 1)
			{
				continue;
			}
			equipButtons[i].update();
			if (!equipButtons[i].clicked)
			{
				continue;
			}
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			equip(i);
			message = "已装备 " + gunName(i);
			GameData.save();
			// The return and the cleared tap limit this to one equip per frame.
			return;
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
		g.drawString("枪械", 400, 33, 65552);
		g.setColor(0xffffffff);

		for (int i = 0; i < gunCount; i++)
		{
			int cx = cardX(i);
			int top = cardTop(i);
			int state = cardState(i);
			// Each of the three states gets its own translucent fill.
			g.setColor(state == 0 ? 0xd0306830 : state == 1 ? 0xd0304860 : 0xd0282828);
			g.fillRect(cx - CARD_W / 2, top, CARD_W, CARD_H);

			g.setFontSize(ScreenConfig.fontSize - 4);
			g.setColor(state <= 1 ? 0xffffffff : 0xffa0a0a0);
			g.drawString(gunName(i), cx, top + 16, 65552);

			// Icon fitted into 60x60.
			Image icon = gunImages[i];
			// Scales by the longer side: a 120x40 icon gets 60/120 = 0.5, and an icon of up to 60
			// pixels keeps scale 1.
			int size = Math.max(icon.getWidth(), icon.getHeight());
			float scale = size > 60 ? 60f / size : 1f;
			g.setColor(0xffffffff);
			if (state > 1)
			{
				// Locked guns show a faint icon. Alpha goes back to 255 right after, so later
				// drawing is not faded.
				g.setAlpha(110);
			}
			GlTools.drawRegion(g, icon, cx, top + 55, false, 0, scale);
			g.setAlpha(255);

			g.setFontSize(ScreenConfig.fontSize - 6);
			g.setColor(state <= 1 ? 0xffffffff : 0xffa0a0a0);
			// gunTable[i][0] is shown on the damage line, and gunTable[i][2] on the locked card's
			// unlock line.
			g.drawString("伤害 " + GameData.gunTable[i][0], cx, top + 92, 65552);
			switch (state)
			{
			case 0:
				g.setColor(0xff7cfc00);
				g.drawString("已拥有", cx, top + 115, 65552);
				g.setFontSize(ScreenConfig.fontSize - 4);
				g.drawString("已装备", cx, top + 150, 65552);
				break;
			case 1:
				g.setColor(0xffffffff);
				g.drawString("已拥有", cx, top + 115, 65552);
				equipButtons[i].draw(g);
				break;
			default:
				g.setColor(0xffff6060);
				g.drawString("荣誉" + GameData.gunTable[i][2] + "级解锁", cx, top + 115, 65552);
				break;
			}
		}

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffffff);
		g.drawString(message, 420, 450, 65552);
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
		// Unloads the music and button sound that load started. Button.release only drops its
		// references, so the shared images are destroyed here.
		SoundManager.unloadMusic("Music/MainMenu.mp3");
		SoundManager.unloadSound("Sound/Btn.mp3");

		bgImage.destroy();
		bgImage = null;
		backImage.destroy();
		backImage = null;
		equipImage.destroy();
		equipImage = null;
		backButton.release();
		backButton = null;
		for (int i = 0; i < gunCount; i++)
		{
			gunImages[i].destroy();
			gunImages[i] = null;
			equipButtons[i].release();
			equipButtons[i] = null;
		}
		gunImages = null;
		equipButtons = null;
	}
}
