// Stand-in for the outside com.icg.framework library: drawing on an android.graphics Canvas with
// a Paint. Anchors are bit flags: 0x1 left, 0x10 horizontal centre, 0x100 right, 0x1000 top,
// 0x10000 vertical centre, 0x100000 bottom.
package com.icg.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class GraphicsGL {
  public final Canvas canvas;
  final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public GraphicsGL(Bitmap target) {
    canvas = new Canvas(target);
  }

  /** Sets the colour of fills and text; like a GL colour, it also tints the images drawn after it. */
  public void setColor(int argb) {
    paint.setColor(argb);
    imagePaint.setColorFilter(argb == -1 ? null : new PorterDuffColorFilter(argb | 0xff000000, PorterDuff.Mode.MULTIPLY));
  }

  public void setAlpha(int alpha) {
    imagePaint.setAlpha(Math.max(0, Math.min(255, alpha)));
  }

  public void setFontSize(int size) {
    paint.setTextSize(size);
  }

  public void fillRect(int x, int y, int w, int h) {
    canvas.drawRect(x, y, x + w, y + h, paint);
  }

  private static int anchorX(int x, int w, int anchor) {
    return (anchor & 0x10) != 0 ? x - w / 2 : (anchor & 0x100) != 0 ? x - w : x;
  }

  private static int anchorY(int y, int h, int anchor) {
    return (anchor & 0x10000) != 0 ? y - h / 2 : (anchor & 0x100000) != 0 ? y - h : y;
  }

  public void drawString(String text, int x, int y, int anchor) {
    int w = (int) paint.measureText(text);
    Paint.FontMetricsInt fm = paint.getFontMetricsInt();
    int top = anchorY(y, fm.descent - fm.ascent, anchor);
    canvas.drawText(text, anchorX(x, w, anchor), top - fm.ascent, paint);
  }

  public void drawImage(Image image, int x, int y, int anchor) {
    Bitmap b = image.bitmap;
    canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), imagePaint);
  }

  /** Draws the whole image centred at (x, y), mirrored, turned by angle degrees and scaled. */
  public void drawRegion(Image image, int x, int y, boolean mirror, float angle, float scale) {
    Bitmap b = image.bitmap;
    Matrix m = new Matrix();
    m.postTranslate(-b.getWidth() / 2f, -b.getHeight() / 2f);
    m.postScale(mirror ? -scale : scale, scale);
    m.postRotate(angle);
    m.postTranslate(x, y);
    canvas.drawBitmap(b, m, imagePaint);
  }

  /**
   * Draws the source rectangle (sx, sy, sw, sh) with a transform (0 none, 1 mirrored and turned
   * 180, 2 mirrored, 3 turned 180, 4 mirrored and turned 270, 5 turned 90, 6 turned 270, 7
   * mirrored and turned 90), anchored at (x, y).
   */
  public void drawRegion(Image image, int sx, int sy, int sw, int sh, int transform, int x, int y, int anchor) {
    if (sw <= 0 || sh <= 0) {
      return;
    }
    boolean mirror = transform == 1 || transform == 2 || transform == 4 || transform == 7;
    int angle = new int[] {0, 180, 0, 180, 270, 90, 270, 90}[transform];
    boolean turned = angle == 90 || angle == 270;
    int w = turned ? sh : sw;
    int h = turned ? sw : sh;
    Matrix m = new Matrix();
    m.postTranslate(-sw / 2f, -sh / 2f);
    if (mirror) {
      m.postScale(-1, 1);
    }
    m.postRotate(angle);
    m.postTranslate(anchorX(x, w, anchor) + w / 2f, anchorY(y, h, anchor) + h / 2f);
    canvas.save();
    canvas.concat(m);
    canvas.drawBitmap(image.bitmap, new Rect(sx, sy, sx + sw, sy + sh), new Rect(0, 0, sw, sh), imagePaint);
    canvas.restore();
  }
}
