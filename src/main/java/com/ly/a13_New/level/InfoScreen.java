/*
 * Shows one page at a time of a help or about image, chosen in load from GameData.infoType. Each
 * tap moves to the next page, and the tap on the last page closes the scene through the current
 * view. The help image holds its nine pages stacked top to bottom, so draw cuts out the strip for
 * the current page; the about image is a single page.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.TouchInput;

/**
 * Help (GameData.infoType 0: the 9 pages of Help/Help.png, stacked vertically) or about (1:
 * Help/About.png), shown over the map. A tap turns the page; the tap on the last page closes it.
 */
public final class InfoScreen extends Scene
{
	private static final int HELP_PAGES = 9;

	private Image pageImage;
	private int pageCount;
	private int page;
	private boolean help;

	@Override
	public void load()
	{
		help = GameData.infoType == 0;
		if (help)
		{
			pageImage = GlTools.createImage("Help/Help.png");
			pageCount = HELP_PAGES;
		}
		else
		{
			pageImage = GlTools.createImage("Help/About.png");
			pageCount = 1;
		}
	}

	@Override
	public void enter()
	{
		super.enter();
		// Each entry starts again at the first page.
		page = 0;
	}

	@Override
	public void handleInput()
	{
		if (switching)
		{
			return;
		}
		if (TouchInput.tapX != -1)
		{
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			page++;
			if (page >= pageCount)
			{
				// page is held at the last page, so draw never selects a strip past the image's
				// height.
				page = pageCount - 1;
				switching = true;
				MainActivity.getCurrentView().closeScene();
			}
		}
	}

	@Override
	public void draw(GraphicsGL g)
	{
		g.setColor(0xd0000000);
		g.fillRect(0, 0, 800, 480);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffe08a);
		g.drawString(help ? "帮助" : "关于", 400, 40, 65552);

		// Integer height of one page: a 4500-pixel help image gives 500 per page, so page 2 starts
		// at y = 1000.
		int pageHeight = pageImage.getHeight() / pageCount;
		g.setColor(0xffffffff);
		g.drawRegion(pageImage, 0, page * pageHeight, pageImage.getWidth(), pageHeight, 0, 400, 240, 65552);

		g.setColor(0xffb7f3f3);
		if (pageCount > 1)
		{
			g.drawString((page + 1) + "/" + pageCount + "  点击继续", 400, 445, 65552);
		}
		else
		{
			g.drawString("点击返回", 400, 445, 65552);
		}
		g.setColor(0xffffffff);
	}

	@Override
	public void release()
	{
		pageImage.destroy();
		pageImage = null;
	}
}
