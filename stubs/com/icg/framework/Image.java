// Stand-in for the outside com.icg.framework library: an image is a Bitmap read from assets/.
package com.icg.framework;

import android.graphics.Bitmap;

public class Image {
  Bitmap bitmap;

  Image(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public int getWidth() {
    return bitmap.getWidth();
  }

  public int getHeight() {
    return bitmap.getHeight();
  }

  public void destroy() {
    bitmap.recycle();
  }
}
