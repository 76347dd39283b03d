/*
 * Base for the Robolectric game tests. It builds MainActivity on an 800x480 landscape screen with
 * native graphics, then moves the game forward in 50 ms steps of the main looper, each counted as
 * one frame. Tests call start or launch first, then drive the game with tap, back and frames. They
 * read the view's private scene state through field. Game state lives in GameData's static fields
 * and the HudOverlay instance, which start sets before launching. After each test the activity is
 * taken down.
 */
package com.ly.a13_New;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ly.a13_New.game.GameData;
import com.ly.a13_New.game.HudOverlay;
import com.ly.a13_New.level.Scene;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Starts the game as Android does and drives it frame by frame with taps and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
  protected ActivityController<MainActivity> controller;
  protected MainActivity activity;

  /** A saved game past the tutorial, with the money given. */
  protected void start(int gold, int jewels) {
    GameData.gold = gold;
    GameData.jewels = jewels;
    // Phase 3 is the value TutorialTest expects once the tutorial is won, so tests that use start
    // begin past it.
    HudOverlay.getInstance().setPhase(3);
    launch();
  }

  protected void launch() {
    // Without media info, Robolectric's shadow media player rejects the sources the game sets.
    // This gives every source a long duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
    // setup() runs the activity through create, start, resume and visible, so the game view exists
    // when it returns.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    activity = controller.get();
    // Three frames let the first scene load and draw before a test taps it.
    frames(3);
  }

  @After
  public void finish() {
    // controller is still null if a test never launched, so there is nothing to tear down.
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  protected static void frames(int n) {
    for (int i = 0; i < n; i++) {
      // Idling for 50 ms of the looper's fake clock runs every message and delayed post that falls
      // due, so n frames move the game forward by 50n ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  protected static View view() {
    return (View) MainActivity.getCurrentView();
  }

  /** A tap at (x, y), then a few frames. */
  protected static void tap(int x, int y) {
    long t = SystemClock.uptimeMillis();
    // DOWN and UP share one down time and one point, 40 ms apart, so the view sees a tap rather
    // than a drag.
    view().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    view().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
    frames(3);
  }

  protected void back() {
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Reads a private field by name, walking up through the superclasses because getDeclaredField
   * only looks at one class. An unknown name or a failed access becomes an AssertionError, so the
   * test fails at that call.
   */
  protected static Object field(Object owner, String name) {
    try {
      Class<?> c = owner.getClass();
      while (true) {
        try {
          Field f = c.getDeclaredField(name);
          f.setAccessible(true);
          return f.get(owner);
        } catch (NoSuchFieldException e) {
          c = c.getSuperclass();
          if (c == null) {
            throw e;
          }
        }
      }
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
  }

  /** The scene the view runs (below any shown scene). */
  protected static Scene scene() {
    return (Scene) field(view(), "scene");
  }

  /** The topmost scene shown over it, or null. */
  @SuppressWarnings("unchecked")
  protected static Scene shown() {
    List<Scene> shown = (List<Scene>) field(view(), "shown");
    // The list works as a stack: the last element is the scene drawn on top.
    return shown.isEmpty() ? null : shown.get(shown.size() - 1);
  }

  /** Centre of the map tile of slot i. */
  protected static int[] tile(int slot) {
    Object map = scene();
    int[] pos = GameData.levelPositions[GameData.curLevelPosIndex[slot]];
    // levelPositions gives the tile's place on the map image, and adding the map's scroll offset
    // gives screen coordinates. For example, mapX -100 with a tile at (300, 200) taps at (200,
    // 200).
    return new int[] {(Integer) field(map, "mapX") + pos[0], (Integer) field(map, "mapY") + pos[1]};
  }
}
