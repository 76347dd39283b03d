package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.NumberRenderer;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * The map's lucky draw (GameData.casino): each spin costs COST gold and gives one of the six
 * prizes at random. Created once by GameData; open() loads its images and close frees them.
 * The map draws it and passes it the input while GameData.casinoOpen is set.
 */
public final class CasinoScreen extends Scene
{
	public static final int COST = 500;
	/** Prize kind (0 gold, 1 jewels) and amount, one row per cell. */
	public static final int[][] prizes = { { 0, 100 }, { 0, 200 }, { 0, 500 }, { 0, 1000 }, { 1, 1 }, { 1, 3 } };

	private Image panelImage;
	private Image spinImage;
	private Image closeImage;
	private Image goldNumImage;
	private Button spinButton;
	private Button closeButton;
	/** Prize of the last spin, -1 none; -2 after a spin without enough gold. */
	public int lastPrize = -1;

	/** Called by the map's casino button, after it sets GameData.casinoOpen. */
	public void open()
	{
		if (panelImage == null)
		{
			panelImage = GlTools.createImage("Public/Panel.png");
			spinImage = GlTools.createImage("Casino/Spin.png");
			closeImage = GlTools.createImage("Shop/Close1.png");
			goldNumImage = GlTools.createImage("ChooseGun/GoldNum.png");
			spinButton = new Button(spinImage, 400, 355, 65552);
			closeButton = new Button(closeImage, 636, 104, 65552);
		}
		lastPrize = -1;
		SoundManager.playSound("Sound/Btn.mp3");
	}

	private void close()
	{
		GameData.casinoOpen = false;
		release();
	}

	private void spin()
	{
		if (GameData.getGold() < COST)
		{
			lastPrize = -2;
			SoundManager.playSound("Sound/Btn.mp3");
			return;
		}
		GameData.gold -= COST;
		lastPrize = TouchInput.random(0, prizes.length - 1);
		if (prizes[lastPrize][0] == 0)
		{
			GameData.gold += prizes[lastPrize][1];
		}
		else
		{
			GameData.jewels += prizes[lastPrize][1];
		}
		SoundManager.playSound("Sound/Buy.mp3");
		GameData.save();
	}

	private static String prizeText(int i)
	{
		return (prizes[i][0] == 0 ? "金币" : "宝石") + prizes[i][1];
	}

	@Override
	public void update()
	{
		if (panelImage == null)
		{
			return;
		}
		closeButton.update();
		if (closeButton.clicked)
		{
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			close();
			return;
		}
		spinButton.update();
		if (spinButton.clicked)
		{
			TouchInput.clear();
			spin();
		}
	}

	@Override
	public void draw(GraphicsGL g)
	{
		if (panelImage == null)
		{
			return;
		}
		g.setColor(0xffffffff);
		g.drawImage(panelImage, 400, 240, 65552);
		closeButton.draw(g);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffe08a);
		g.drawString("幸运抽奖", 400, 105, 65552);

		g.setFontSize(ScreenConfig.fontSize - 4);
		g.setColor(0xffffffff);
		g.drawString("每次" + COST + "金币  现有", 420, 138, 65792);
		NumberRenderer.drawNumber(g, goldNumImage, false, GameData.getGold(), 10, 428, 138, 65537);

		// Six cells, three a row; the last prize is lit.
		for (int i = 0; i < prizes.length; i++)
		{
			int cx = 250 + (i % 3) * 150;
			int cy = 185 + (i / 3) * 60;
			g.setColor(i == lastPrize ? 0xffffa000 : 0xff303848);
			g.fillRect(cx - 65, cy - 25, 130, 50);
			g.setColor(i == lastPrize ? 0xff000000 : 0xffffffff);
			g.drawString(prizeText(i), cx, cy, 65552);
		}

		g.setFontSize(ScreenConfig.fontSize);
		if (lastPrize >= 0)
		{
			g.setColor(0xff7cfc00);
			g.drawString("获得 " + prizeText(lastPrize), 400, 302, 65552);
		}
		else if (lastPrize == -2)
		{
			g.setColor(0xffff4040);
			g.drawString("金币不足", 400, 302, 65552);
		}

		g.setColor(0xffffffff);
		spinButton.draw(g);
	}

	@Override
	public void release()
	{
		if (panelImage == null)
		{
			return;
		}
		panelImage.destroy();
		panelImage = null;
		spinImage.destroy();
		spinImage = null;
		closeImage.destroy();
		closeImage = null;
		goldNumImage.destroy();
		goldNumImage = null;
		spinButton.release();
		spinButton = null;
		closeButton.release();
		closeButton = null;
	}
}
