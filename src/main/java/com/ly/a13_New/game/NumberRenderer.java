package com.ly.a13_New.game;

import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;

/** Draws a number with digits cut from a strip of equal cells, 0 to 9 first. */
public final class NumberRenderer {
  public static void drawNumber(GraphicsGL g, Image strip, boolean unused, int value, int cells, int x, int y, int anchor) {
    String digits = String.valueOf(Math.max(0, value));
    int w = strip.getWidth() / cells;
    int h = strip.getHeight();
    int total = w * digits.length();
    int left = (anchor & 0x10) != 0 ? x - total / 2 : (anchor & 0x100) != 0 ? x - total : x;
    for (int i = 0; i < digits.length(); i++) {
      g.drawRegion(strip, (digits.charAt(i) - '0') * w, 0, w, h, 0, left + i * w, y, (anchor & 0x111000) | 0x1);
    }
  }
}
