// Stand-in for the outside com.icg.framework library: loads images from assets/ and draws
// rotated images and blocks of text over GraphicsGL.
package com.icg.framework;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class GlTools {
  static AssetManager assets;

  public static Image createImage(String path) {
    try (InputStream in = assets.open(path)) {
      return new Image(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      throw new IllegalArgumentException("No image " + path, e);
    }
  }

  public static void drawRegion(GraphicsGL g, Image image, int x, int y, boolean mirror, float angle, float scale) {
    g.drawRegion(image, x, y, mirror, angle, scale);
  }

  /**
   * Draws the lines one under the other from textY down, each placed in [x, x + w] by the anchor's
   * horizontal bits, clipped to the box (x, y, w, h).
   */
  public static void drawText(GraphicsGL g, String[] lines, int x, int y, int w, int h, int anchor, int textY) {
    int lineHeight = (int) (g.paint.getTextSize() * 1.2f);
    int lx = (anchor & 0x10) != 0 ? x + w / 2 : (anchor & 0x100) != 0 ? x + w : x;
    g.canvas.save();
    g.canvas.clipRect(x, y, x + w, y + h);
    for (String line : lines) {
      g.drawString(line, lx, textY, (anchor & 0x111) | 0x1000);
      textY += lineHeight;
    }
    g.canvas.restore();
  }
}
