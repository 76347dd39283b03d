/*
 * Lists the win-count tasks with their progress and gold, and pays a task's gold when its claim
 * button is tapped. Its images and buttons are made in enter and its taps are read in update
 * rather than handleInput. The close button hands control back by clearing taskOpen on the
 * ChooseLevelScreen it was given. A claim marks the task in GameData.taskRewarded, adds the gold
 * and saves, so each reward is paid once.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * The map's task panel: task i is reached when GameData.taskProgress (levels won) reaches
 * thresholds[i], and its gold reward can then be claimed once (GameData.taskRewarded[i]).
 * The map draws it and passes it the input while its taskOpen is set.
 */
public final class TaskPanel extends Scene
{
	/** Levels won for each task, ascending; at most GameData.taskRewarded.length entries. */
	public static final int[] thresholds = { 1, 3, 5, 8, 12, 18 };
	/** Gold for each task. */
	public static final int[] rewards = { 200, 500, 800, 1200, 2000, 3000 };

	private static final int ROW_Y = 150;
	private static final int ROW_STEP = 44;
	private static final int CLAIM_X = 590;

	/**
	 * The map that owns this panel; only its taskOpen flag is touched here.
	 */
	private final ChooseLevelScreen screen;
	private Image panelImage;
	private Image claimImage;
	private Image closeImage;
	private Button closeButton;
	private Button[] claimButtons;

	public TaskPanel(ChooseLevelScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void enter()
	{
		super.enter();
		panelImage = GlTools.createImage("Public/Panel.png");
		claimImage = GlTools.createImage("Public/Claim.png");
		closeImage = GlTools.createImage("Shop/Close1.png");
		closeButton = new Button(closeImage, 636, 104, 65552);
		// One claim button per task row, placed on that row's y: row 2 sits at 150 + 2 * 44 = 238.
		claimButtons = new Button[thresholds.length];
		for (int i = 0; i < claimButtons.length; i++)
		{
			claimButtons[i] = new Button(claimImage, CLAIM_X, ROW_Y + i * ROW_STEP, 65552);
		}
	}

	/** Called by the map's task button. */
	public void open()
	{
		// Only plays the button sound; the rows are read fresh from GameData on every draw.
		SoundManager.playSound("Sound/Btn.mp3");
	}

	private boolean claimable(int i)
	{
		// With taskProgress 4, the 1-win and 3-win tasks qualify unless already paid, and the
		// 5-win task does not.
		return GameData.taskProgress >= thresholds[i] && !GameData.taskRewarded[i];
	}

	@Override
	public void update()
	{
		closeButton.update();
		if (closeButton.clicked)
		{
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			screen.taskOpen = false;
			return;
		}
		for (int i = 0; i < thresholds.length; i++)
		{
			// Rows that can't be claimed skip update, so their buttons never register a click.
			if (claimable(i))
			{
				claimButtons[i].update();
				if (claimButtons[i].clicked)
				{
					TouchInput.clear();
					SoundManager.playSound("Sound/Buy.mp3");
					// The task is marked rewarded before saving, so a later tap cannot pay it
					// again; the return limits this to one claim per frame.
					GameData.taskRewarded[i] = true;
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
		g.drawImage(panelImage, 400, 240, 65552);
		closeButton.draw(g);

		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffe08a);
		g.drawString("任务", 400, 105, 65552);

		g.setFontSize(ScreenConfig.fontSize - 4);
		for (int i = 0; i < thresholds.length; i++)
		{
			int y = ROW_Y + i * ROW_STEP;
			boolean reached = GameData.taskProgress >= thresholds[i];
			g.setColor(reached ? 0xffffffff : 0xffa0a0a0);
			g.drawString("胜利" + thresholds[i] + "场", 165, y, 65537);
			// Progress is capped at the threshold: 7 wins shows 5/5 on the 5-win task.
			g.drawString("进度 " + Math.min(GameData.taskProgress, thresholds[i]) + "/" + thresholds[i], 290, y, 65537);
			g.setColor(0xffffd700);
			g.drawString("金币+" + rewards[i], 420, y, 65537);
			if (claimable(i))
			{
				g.setColor(0xffffffff);
				claimButtons[i].draw(g);
			}
			else
			{
				// A reached row without a button has already been paid, so reached alone picks the
				// label.
				g.setColor(reached ? 0xff7cfc00 : 0xffa0a0a0);
				g.drawString(reached ? "已领取" : "未完成", CLAIM_X, y, 65552);
			}
		}
		g.setFontSize(ScreenConfig.fontSize);
		g.setColor(0xffffffff);
	}

	@Override
	public void release()
	{
		panelImage.destroy();
		panelImage = null;
		claimImage.destroy();
		claimImage = null;
		closeImage.destroy();
		closeImage = null;
		closeButton.release();
		closeButton = null;
		// Buttons only drop their references; the shared claim image was destroyed once above.
		for (int i = 0; i < claimButtons.length; i++)
		{
			claimButtons[i].release();
			claimButtons[i] = null;
		}
		claimButtons = null;
	}
}
