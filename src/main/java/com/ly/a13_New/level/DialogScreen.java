/*
 * Shows DialogText.texts[textIndex] as wrapped text on a panel over a darkened frame, and closes
 * itself through the current view's closeScene when its OK button is tapped. load makes the two
 * images and the button, handleInput polls the button each frame, draw paints the shade, panel,
 * text and button, and release destroys both images.
 */
package com.ly.a13_New.level;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.DialogText;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.Button;
import com.ly.a13_New.ui.TouchInput;

/**
 * A message box: DialogText.texts[index] on a panel, closed by its OK button.
 */
public final class DialogScreen extends Scene
{
	private final int textIndex;
	private Image panelImage;
	private Image okImage;
	private Button okButton;

	public DialogScreen(int textIndex)
	{
		this.textIndex = textIndex;
	}

	@Override
	public void load()
	{
		panelImage = GlTools.createImage("Public/Panel.png");
		okImage = GlTools.createImage("Public/Ok.png");
		okButton = new Button(okImage, 400, 345, 65552);
	}

	@Override
	public void handleInput()
	{
		// Once closeScene has been asked for, switching stays set, so no later frame asks again.
		if (switching)
		{
			return;
		}
		okButton.update();
		if (okButton.clicked)
		{
			// Clearing the tap keeps it from also reaching the scene that becomes topmost after
			// this one closes.
			TouchInput.clear();
			SoundManager.playSound("Sound/Btn.mp3");
			switching = true;
			MainActivity.getCurrentView().closeScene();
		}
	}

	@Override
	public void draw(GraphicsGL g)
	{
		g.setColor(0x91000000);
		g.fillRect(0, 0, 800, 480);
		g.setColor(0xffffffff);
		g.drawImage(panelImage, 400, 240, 65552);

		g.setFontSize(ScreenConfig.fontSize);
		String text = DialogText.texts[textIndex];
		// A null entry is drawn as empty text. Lines are cut at 440 / fontSize characters to fit
		// the 440-pixel box, e.g. 20 characters a line when fontSize is 22.
		String[] lines = GameData.splitText(g, text == null ? "" : text, 440 / ScreenConfig.fontSize);
		g.setColor(0xffffffff);
		GlTools.drawText(g, lines, 180, 120, 440, 180, 4112, 140);

		g.setColor(0xffffffff);
		okButton.draw(g);
	}

	@Override
	public void release()
	{
		panelImage.destroy();
		panelImage = null;
		okImage.destroy();
		okImage = null;
		okButton.release();
		okButton = null;
	}
}
