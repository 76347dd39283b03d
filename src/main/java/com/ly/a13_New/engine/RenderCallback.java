/*
 * Keeps the current SurfaceHolder from the surface callbacks and redraws through it when the
 * surface changes or the pause flag is set. One shared instance serves the whole program, and the
 * paused flag is static.
 */
package com.ly.a13_New.engine;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.ly.a13_New.MainActivity;

/**
 * The callback of MainActivity's SurfaceView: while its surface exists and it is not paused, it
 * shows the current view's frame there.
 */
public final class RenderCallback implements SurfaceHolder.Callback {
  private static final RenderCallback callback = new RenderCallback();
  private static boolean paused;
  private SurfaceHolder holder;

  public static RenderCallback getCallback() {
    return callback;
  }

  public static void setPaused(boolean pause) {
    paused = pause;
    // Unpausing redraws at once; while paused, show returns before touching the surface.
    callback.show();
  }

  private void show() {
    if (paused || holder == null) {
      return;
    }
    // lockCanvas can return null, and then no frame is drawn or posted.
    Canvas canvas = holder.lockCanvas();
    if (canvas != null) {
      ((android.view.View) MainActivity.getCurrentView()).draw(canvas);
      holder.unlockCanvasAndPost(canvas);
    }
  }

  @Override
  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    // Only stores the holder; the platform calls surfaceChanged after creation, and that call
    // draws the first frame.
    holder = surfaceHolder;
  }

  @Override
  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    holder = surfaceHolder;
    show();
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    // Once the holder is null, show does nothing until a new surface arrives.
    holder = null;
  }
}
