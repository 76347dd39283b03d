/*
 * Wraps a MenuView that runs every scene, and each frame uploads that view's 800x480 frame bitmap
 * into a 1024x512 texture and draws it as a full-screen quad. onSurfaceCreated makes the texture
 * once, filling it from a blank bitmap of the full power-of-two size, and onSurfaceChanged sets
 * the viewport to the whole surface. onDrawFrame then copies game.frame into the texture's
 * top-left corner with texSubImage2D before drawing. Touches, keys and the GameRenderer calls go
 * straight to the MenuView, and setPaused also stops or restarts the render thread.
 */
package com.ly.a13_New.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game on OpenGL ES devices: the same scenes, run by a MenuView of its own, whose frames are
 * shown as a texture that fills the screen.
 */
public final class GlGameView extends GLSurfaceView implements GameRenderer, GLSurfaceView.Renderer {
  // A power-of-two texture that holds the 800x480 frame in its top-left corner
  private static final int TEXTURE_WIDTH = 1024, TEXTURE_HEIGHT = 512;
  /**
   * Steps the scenes on the main thread through its own handler loop; here its frame bitmap is
   * read from the GL render thread.
   */
  private final MenuView game;
  private final int[] texture = new int[1];
  /**
   * Triangle-strip corners in clip space (bottom-left, bottom-right, top-left, top-right),
   * covering the whole viewport.
   */
  private final FloatBuffer vertices = buffer(-1, -1, 1, -1, -1, 1, 1, 1);
  /**
   * Texture coordinates for those corners. The frame spans 800/1024 = 0.78125 of the width and
   * 480/512 = 0.9375 of the height, and t = 0 is the top, so the bitmap's first row lands at the
   * top of the screen.
   */
  private final FloatBuffer corners = buffer(0, 480f / TEXTURE_HEIGHT, 800f / TEXTURE_WIDTH, 480f / TEXTURE_HEIGHT, 0, 0, 800f / TEXTURE_WIDTH, 0);

  public GlGameView(Context context) {
    super(context);
    game = new MenuView(context);
    setRenderer(this);
    setFocusable(true);
  }

  /**
   * GL pointer calls need a direct buffer in native byte order, 4 bytes per float. The position is
   * reset to 0 so GL reads from the first value.
   */
  private static FloatBuffer buffer(float... values) {
    FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    buffer.put(values).position(0);
    return buffer;
  }

  @Override
  public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glGenTextures(1, texture, 0);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
    // The full 1024x512 storage must exist before texSubImage2D can write the 800x480 region into
    // it on each frame.
    Bitmap empty = Bitmap.createBitmap(TEXTURE_WIDTH, TEXTURE_HEIGHT, Bitmap.Config.ARGB_8888);
    GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, empty, 0);
    empty.recycle();
  }

  @Override
  public void onSurfaceChanged(GL10 gl, int width, int height) {
    gl.glViewport(0, 0, width, height);
  }

  @Override
  public void onDrawFrame(GL10 gl) {
    gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
    GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, game.frame);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, corners);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return game.onTouchEvent(event);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return game.onKeyDown(keyCode, event);
  }

  @Override
  public void changeScene(Scene next, boolean showLoading) {
    game.changeScene(next, showLoading);
  }

  @Override
  public void showScene(Scene scene) {
    game.showScene(scene);
  }

  @Override
  public void showDialog(Scene dialog) {
    game.showDialog(dialog);
  }

  @Override
  public void closeScene() {
    game.closeScene();
  }

  @Override
  public void openShop() {
    game.openShop();
  }

  @Override
  public void closeShop() {
    game.closeShop();
  }

  @Override
  public void setPaused(boolean paused) {
    game.setPaused(paused);
    // GLSurfaceView's onPause and onResume stop and restart the render thread, so no frames are
    // uploaded while the game is paused.
    if (paused) {
      onPause();
    } else {
      onResume();
    }
  }

  @Override
  public void reload() {
    game.reload();
  }

  @Override
  public void exitActivity() {
    game.exitActivity();
  }
}
