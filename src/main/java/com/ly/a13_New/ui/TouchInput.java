package com.ly.a13_New.ui;

import java.util.Random;

/** The touch input of one frame in 800x480 coordinates; -1 means none. */
public final class TouchInput {
  // Where the finger went down, while it is held
  public static int downX = -1, downY = -1;
  // Where a tap ended, for the frame that follows it
  public static int tapX = -1, tapY = -1;
  // Where the finger is while it drags
  public static int dragX = -1, dragY = -1;
  private static boolean held;
  // Movement below this many pixels still ends as a tap
  private static final int TAP_SLOP = 12;
  private static final Random random = new Random();

  public static void onDown(int x, int y) {
    held = true;
    downX = x;
    downY = y;
  }

  public static void onMove(int x, int y) {
    if (held && (dragX != -1 || Math.abs(x - downX) > TAP_SLOP || Math.abs(y - downY) > TAP_SLOP)) {
      dragX = x;
      dragY = y;
    }
  }

  public static void onUp(int x, int y) {
    if (held && dragX == -1) {
      tapX = x;
      tapY = y;
    }
    held = false;
    dragX = dragY = -1;
  }

  /** Ends a frame: its tap is used, and the down point goes once the finger is up. */
  public static void endFrame() {
    tapX = tapY = -1;
    if (!held) {
      downX = downY = -1;
    }
  }

  public static boolean isHeld() {
    return held;
  }

  /** Forgets all input until the finger goes down again. */
  public static void clear() {
    held = false;
    downX = downY = tapX = tapY = dragX = dragY = -1;
  }

  /** A random number from min to max, both included. */
  public static int random(int min, int max) {
    return min + random.nextInt(max - min + 1);
  }

  public static boolean contains(int px, int py, int x, int y, int w, int h) {
    return px >= x && px < x + w && py >= y && py < y + h;
  }
}
