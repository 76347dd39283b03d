/*
 * Launches the game on its own to capture screens, and asserts nothing. It runs the number of
 * frames in the frames property, 40 by default, then saves a PNG. For each x,y pair in the taps
 * property it taps, runs the same number of frames and saves the next PNG. Files go to
 * target/screens as screen-0.png, screen-1.png and so on, and each path is printed.
 */
package com.ly.a13_New;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game as the README says: -Dframes=N frames, then a PNG of the screen, then for each
 * tap of -Dtaps="x,y;x,y" the tap, N frames and another PNG.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayGame {
  @Test
  public void play() throws Exception {
    // Same media info as GameTestBase.launch, so the game's sounds can be set up under
    // Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000000, 0));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    int frames = Integer.getInteger("frames", 40);
    String taps = System.getProperty("taps", "");
    File dir = new File("target/screens");
    dir.mkdirs();
    run(frames);
    shot(activity, new File(dir, "screen-0.png"));
    int n = 1;
    // An empty taps property splits into one blank element, which is skipped.
    for (String tap : taps.split(";")) {
      if (tap.isBlank()) {
        continue;
      }
      String[] xy = tap.split(",");
      View view = (View) MainActivity.getCurrentView();
      long t = SystemClock.uptimeMillis();
      // Spaces around the numbers are trimmed. A pair without a comma, or with a value that is not
      // a number, throws and fails the run.
      float x = Float.parseFloat(xy[0].trim());
      float y = Float.parseFloat(xy[1].trim());
      view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      // The UP comes 50 ms after the DOWN at the same point, so it is read as a tap.
      view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
      run(frames);
      // n counts taps, so the first tap writes screen-1.png.
      shot(activity, new File(dir, "screen-" + n++ + ".png"));
    }
  }

  private static void run(int frames) {
    for (int i = 0; i < frames; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  private static void shot(MainActivity activity, File file) throws Exception {
    View root = activity.getWindow().getDecorView();
    // The whole decor view is drawn into a bitmap of its size. Under native graphics mode this
    // gives real pixels.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      // PNG is lossless, so the quality value 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println(file.getAbsolutePath());
  }
}
