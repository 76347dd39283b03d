package com.ly.a13_New.engine;

/** The screen, font and music settings that MainActivity works out at start. */
public final class ScreenConfig {
  public static boolean useGl;
  public static int screenWidth;
  public static int screenHeight;
  // Screen size over the 800x480 frame that the scenes draw in
  public static float scaleX = 1;
  public static float scaleY = 1;
  public static String baseResFolder;
  public static String resFolder;
  public static int fontSize = 24;
  public static int fontPadding;
  public static int fontMin;
  public static int fontMax;
  public static boolean musicOn = true;
}
