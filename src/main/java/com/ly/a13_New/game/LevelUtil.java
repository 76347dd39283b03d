package com.ly.a13_New.game;

public final class LevelUtil {
  /** A bonus mode is on. */
  public static boolean isBonusActive() {
    return GameData.bonusMode != 0;
  }
}
