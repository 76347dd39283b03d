/*
 * Checks the level map: its start state, a tile's description popup, dragging with bounds, and the
 * options menu's music, help and about entries. Expected values come from the map scene's private
 * fields and from GameData's tables. drag sends its own sequence of MOVE events, because tap only
 * sends down and up.
 */
package com.ly.a13_New;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.level.ChooseLevelScreen;
import com.ly.a13_New.level.InfoScreen;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends GameTestBase {
  @Test
  public void startShowsTheMapWithFiveLevelsAndTheBillingInit() {
    start(0, 0);
    assertTrue(scene() instanceof ChooseLevelScreen);
    assertEquals(1, GameData.currentScene);
    assertEquals(5, GameData.getSlotCount());
    // Only a substring of the latest toast is checked.
    assertTrue(ShadowToast.getTextOfLatestToast().contains("初始化"));
  }

  @Test
  public void aTileOpensItsPopupAndCloseShutsIt() {
    start(0, 0);
    int[] t = tile(2);
    tap(t[0], t[1]);
    assertTrue((Boolean) field(scene(), "showDesc"));
    assertEquals(GameData.slotLevels[2], GameData.currentLevelId);
    String name = ((String[]) field(scene(), "levelNames"))[GameData.levelInfo[GameData.currentLevelId][3]];
    String line = ((String[][]) field(scene(), "levelDescTexts"))[GameData.slotStates[2]][(Integer) field(scene(), "descIndex")];
    // The popup line is chosen by the slot's state and descIndex, with each X replaced by the
    // level name that column 3 of levelInfo picks.
    assertEquals(line.replace("X", name), field(scene(), "levelDescText"));
    frames(10);
    // The ten frames let the popup open fully before its close button at (623, 85) is tapped.
    tap(623, 85);
    assertFalse((Boolean) field(scene(), "showDesc"));
  }

  @Test
  public void draggingMovesTheMapWithinItsBounds() {
    start(0, 0);
    int x0 = (Integer) field(scene(), "mapX");
    drag(400, 240, 340, 240);
    // The map moves by the gap between the two MOVE events: 420 to 360 is -60, not the -40 from
    // the DOWN point.
    assertEquals(x0 - 60, (int) (Integer) field(scene(), "mapX"));
    drag(400, 240, 340, 240);
    assertEquals(x0 - 120, (int) (Integer) field(scene(), "mapX"));
    // A drag far up and left is clamped. mapX stops at 800 - 1200 and mapY at 480 - 800, which is
    // the screen size minus the map extent these asserts assume.
    drag(400, 240, -600, -600);
    assertEquals(800 - 1200, (int) (Integer) field(scene(), "mapX"));
    assertEquals(480 - 800, (int) (Integer) field(scene(), "mapY"));
    // A drag that ends over the map opens no tile popup.
    assertFalse((Boolean) field(scene(), "showDesc"));
  }

  private static void drag(int fromX, int fromY, int toX, int toY) {
    long t = SystemClock.uptimeMillis();
    view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
    // The first MOVE at fromX + 20 sets the baseline that the next MOVE is measured from.
    view().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, fromX + 20, fromY, 0));
    frames(1);
    view().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX + 20, toY, 0));
    frames(1);
    view().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX + 20, toY, 0));
    frames(2);
  }

  @Test
  public void theOptionsTurnTheMusicOffAndOnAndOpenHelpAndAbout() {
    start(0, 0);
    // The options button opens a column of entries at x 29: music at 130, help at 190 and about at
    // 250.
    tap(63, 25);
    frames(5);
    tap(29, 130);
    assertFalse(ScreenConfig.musicOn);
    tap(29, 130);
    assertTrue(ScreenConfig.musicOn);
    tap(29, 190);
    assertTrue(shown() instanceof InfoScreen);
    // Each tap turns one help page. Nine taps go past the last page and close it.
    for (int page = 0; page < 9; page++) {
      tap(400, 240);
    }
    assertNull(shown());
    tap(29, 250);
    assertTrue(shown() instanceof InfoScreen);
    // A single tap closes the about screen.
    tap(400, 240);
    assertNull(shown());
  }
}
