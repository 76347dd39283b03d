/*
 * Plays a level opened from the map: winning, losing and reviving, the pause popup and the back
 * key. accept and play are shared with TutorialTest. play either advances frames or taps enemies
 * until MainGameScene's static state changes. Button positions are screen points on the 800x480
 * layout.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.HudOverlay;
import com.ly.a13_New.level.ChooseLevelScreen;
import com.ly.a13_New.level.DialogScreen;
import com.ly.a13_New.level.MainGameScene;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** A level played from the map: win, lose, revive, pause and back. */
public class LevelTest extends GameTestBase {
  /**
   * The values of MainGameScene.state that the tests compare against.
   */
  static final int ACTIVE = 0, PAUSE = 1, WIN = 2, LOSE = 3;

  /** Opens slot 0's level from the map. */
  static void accept() {
    int[] t = tile(0);
    // The tile tap opens its popup. Ten frames let the popup show before its start button at (400,
    // 385) is tapped.
    tap(t[0], t[1]);
    frames(10);
    tap(400, 385);
    assertTrue(scene() instanceof MainGameScene);
  }

  /** Plays until the state leaves ACTIVE or the tutorial holds, tapping the enemies when shoot is set. */
  static void play(boolean shoot) {
    HudOverlay hud = HudOverlay.getInstance();
    // Runs at most 6000 passes, where each pass is a tap of three frames or a single frame. It
    // also stops at tutorial step 2 while progress[2] is still 0, so TutorialTest can check that
    // hold itself.
    for (int i = 0; i < 6000 && MainGameScene.state == ACTIVE && !(hud.isTutorial() && hud.step == 2 && hud.progress[2] == 0); i++) {
      GameController.Enemy target = null;
      // Keeps the last living enemy in the list whose x is below 780, so the tap stays left of the
      // view's right edge.
      for (GameController.Enemy e : GameController.getInstance().enemies) {
        if (e.hp > 0 && e.x < 780) {
          target = e;
        }
      }
      if (shoot && target != null) {
        tap((int) target.x, target.y);
      } else {
        frames(1);
      }
    }
  }

  @Test
  public void clearingALevelWinsItsRewardsWhichLastAfterARestart() {
    // With no money at the start, the jewels after the win equal the reward exactly.
    start(0, 0);
    int level = GameData.slotLevels[0];
    int cleared = GameData.getClearedCount();
    int honor = GameData.honorPoints;
    accept();
    assertEquals(4, GameData.currentScene);
    play(true);
    assertEquals(WIN, MainGameScene.state);
    assertEquals(5, GameData.currentScene);
    // Column 2 of the level's levelInfo row is its jewel reward.
    assertEquals(GameData.levelInfo[level][2], GameData.jewels);
    // Only a lower bound is checked for gold: the reward computed from columns 0 and 2.
    assertTrue(GameData.gold >= GameData.calcGoldReward(GameData.levelInfo[level][0], GameData.levelInfo[level][2]));
    assertTrue(GameData.honorPoints > honor);
    assertEquals(cleared + 1, GameData.getClearedCount());
    int gold = GameData.gold;
    int[] slots = GameData.slotLevels.clone();
    frames(40);
    // A level-up dialog appears only when the honor level rose. Its OK at (400, 345) has to be
    // tapped before the result button at (400, 382) can lead back to the map.
    if (GameData.calcHonorLevel() > GameData.previousHonorLevel) {
      assertTrue(shown() instanceof DialogScreen);
      tap(400, 345);
    }
    tap(400, 382);
    assertTrue(scene() instanceof ChooseLevelScreen);
    // Destroying the activity and clearing the values in memory before relaunching shows that
    // gold, jewels and slots come back from the save.
    controller.pause().stop().destroy();
    GameData.gold = 0;
    GameData.jewels = 0;
    java.util.Arrays.fill(GameData.slotLevels, -1);
    launch();
    assertEquals(gold, GameData.gold);
    assertArrayEquals(slots, GameData.slotLevels);
    assertEquals(GameData.levelInfo[level][2], GameData.jewels);
  }

  @Test
  public void aLostLevelRevivesFor10JewelsOrCancelsToTheMap() {
    // Ten jewels pays for exactly one revive, so the jewels fall to 0 afterwards.
    start(0, 10);
    accept();
    // Without taps no enemy is shot, so the level is lost.
    play(false);
    assertEquals(LOSE, MainGameScene.state);
    assertEquals(6, GameData.currentScene);
    frames(10);
    // The left button of the lose popup revives. The right one, at (530, 382), cancels to the map.
    tap(270, 382);
    assertEquals(ACTIVE, MainGameScene.state);
    assertEquals(0, GameData.jewels);
    assertEquals(GameController.getPlayer().getMaxHp(), GameController.getPlayer().getHp());
    play(false);
    assertEquals(LOSE, MainGameScene.state);
    frames(10);
    tap(530, 382);
    assertTrue(scene() instanceof ChooseLevelScreen);
    assertTrue(GameData.lastLevelLost);
  }

  @Test
  public void thePausePopupContinuesReplaysTurnsMusicOffAndGoesToTheMenu() {
    start(0, 0);
    accept();
    // 120 frames is six seconds of play before the pause.
    frames(120);
    // Pausing the activity pauses the level. The popup buttons sit at x 400: continue at 148,
    // replay at 208, music at 268 and menu at 328.
    controller.pause();
    assertEquals(PAUSE, MainGameScene.state);
    controller.resume();
    frames(10);
    tap(400, 148);
    assertEquals(ACTIVE, MainGameScene.state);
    assertFalse(GameController.getInstance().isPaused());
    controller.pause();
    controller.resume();
    frames(10);
    tap(400, 268);
    assertFalse(ScreenConfig.musicOn);
    tap(400, 268);
    assertTrue(ScreenConfig.musicOn);
    tap(400, 208);
    assertEquals(ACTIVE, MainGameScene.state);
    // Replay restarts the level, so the wave counters are back at 0.
    assertEquals(0, GameController.getInstance().waveIndex);
    assertEquals(0, GameController.getInstance().spawnedInWave);
    controller.pause();
    controller.resume();
    frames(10);
    // The images are taken before leaving, because the scene changes. Their bitmaps must then be
    // recycled.
    Object block = field(scene(), "resultBlockImage"), blockBg = field(scene(), "resultBlockBgImage");
    tap(400, 328);
    assertTrue(scene() instanceof ChooseLevelScreen);
    assertTrue(((Bitmap) field(block, "bitmap")).isRecycled());
    assertTrue(((Bitmap) field(blockBg, "bitmap")).isRecycled());
  }

  @Test
  public void backDuringALevelPausesItUnderTheDialogAndCancelResumesIt() {
    start(0, 0);
    accept();
    // back() calls onKeyDown, which shows an AlertDialog and pauses the game under it.
    back();
    assertTrue(GameController.getInstance().isPaused());
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(GameController.getInstance().isPaused());
    assertEquals(ACTIVE, MainGameScene.state);
  }
}
