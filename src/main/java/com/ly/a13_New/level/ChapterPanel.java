package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.TouchInput;

/**
 * Announces a chapter that has just opened. The map draws it and passes it the input while its
 * chapterOpen is set; a tap closes it through ChooseLevelScreen.closeChapterPanel().
 */
public final class ChapterPanel extends Scene
{
	private static final String[] chapterNames = { "第一章", "第二章", "第三章", "第四章" };

	private final ChooseLevelScreen screen;
	private final int chapter;
	private Image panelImage;

	public ChapterPanel(ChooseLevelScreen screen, int chapter)
	{
		this.screen = screen;
		this.chapter = chapter;
	}

	/**
	 * The newest open chapter if its panel has not been shown yet (it is then marked shown and
	 * saved), else -1.
	 */
	public static int pendingChapter()
	{
		int newest = GameData.openChapterCount() - 1;
		if (newest > GameData.shownChapter)
		{
			GameData.shownChapter = newest;
			GameData.save();
			return newest;
		}
		return -1;
	}

	@Override
	public void enter()
	{
		super.enter();
		panelImage = GlTools.createImage("Public/Panel.png");
	}

	@Override
	public void update()
	{
		if (TouchInput.tapX != -1)
		{
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			screen.closeChapterPanel();
		}
	}

	@Override
	public void draw(GraphicsGL g)
	{
		g.setColor(0xffffffff);
		g.drawImage(panelImage, 400, 240, 65552);

		g.setFontSize(ScreenConfig.fontSize + 8);
		g.setColor(0xffffe08a);
		String name = chapter >= 0 && chapter < chapterNames.length ? chapterNames[chapter] : "第" + (chapter + 1) + "章";
		g.drawString(name + " 开启", 400, 170, 65552);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffffff);
		g.drawString("新的关卡出现在地图上", 400, 240, 65552);
		g.drawString("敌人也更强了，小心！", 400, 280, 65552);

		g.setColor(0xffb7f3f3);
		g.drawString("点击继续", 400, 360, 65552);
		g.setColor(0xffffffff);
	}

	@Override
	public void release()
	{
		panelImage.destroy();
		panelImage = null;
	}
}
