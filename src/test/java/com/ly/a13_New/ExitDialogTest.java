/*
 * Robolectric tests for the back key and app pausing, driven through GameTestBase helpers such as
 * start, back, frames and controller. The dialog helpers act on the latest AlertDialog and idle
 * the main looper, so work posted by a click runs before the asserts. music reads SoundManager's
 * private music map by reflection to get a track's player.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Looper;

import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.game.DialogText;
import com.ly.a13_New.level.ChooseLevelScreen;
import com.ly.a13_New.level.Scene;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ExitDialogTest extends GameTestBase {
  private static AlertDialog dialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  private static void press(int which) {
    dialog().getButton(which).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  static MediaPlayer music(String path) throws Exception {
    Field f = SoundManager.class.getDeclaredField("music");
    f.setAccessible(true);
    return ((Map<String, MediaPlayer>) f.get(null)).get(path);
  }

  @Test
  public void backShowsTheExitDialogCancelClosesItAndOkBringsBackTheMap() {
    start(0, 0);
    Scene map = scene();
    back();
    assertTrue(dialog().isShowing());
    assertTrue(shadowOf(dialog()).getTitle().toString().equals(DialogText.texts[0]));
    press(DialogInterface.BUTTON_NEGATIVE);
    assertFalse(dialog().isShowing());
    back();
    press(DialogInterface.BUTTON_POSITIVE);
    // After two frames the scene must be a ChooseLevelScreen other than the one captured before,
    // so OK has replaced the map and not kept it.
    frames(2);
    assertTrue(scene() instanceof ChooseLevelScreen);
    assertNotSame(map, scene());
  }

  @Test
  public void pausingTheAppPausesTheMapMusicAndResumingPlaysIt() throws Exception {
    start(0, 0);
    assertTrue(music("Music/MainMenu.mp3").isPlaying());
    controller.pause();
    assertFalse(music("Music/MainMenu.mp3").isPlaying());
    controller.resume();
    assertTrue(music("Music/MainMenu.mp3").isPlaying());
  }
}
