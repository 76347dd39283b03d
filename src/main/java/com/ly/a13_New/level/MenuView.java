/*
 * Holds the current scene plus a stack of scenes shown over it, and steps them every FRAME_MILLIS
 * from a handler on the main looper. Each step gives input to the topmost scene only, then applies
 * the closes and the scene change requested during that input. It then updates the topmost scene,
 * and draws the base scene and every shown scene into the frame bitmap, which onDraw scales onto
 * the view. Scene requests only set closing or nextScene, so no scene is removed while its own
 * handleInput runs; reload and setPaused act at once.
 */
package com.ly.a13_New.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.icg.framework.GraphicsGL;
import com.ly.a13_New.MainActivity;
import com.ly.a13_New.engine.ScreenConfig;
import com.ly.a13_New.game.GameController;
import com.ly.a13_New.game.GameData;
import com.ly.a13_New.ui.TouchInput;

import java.util.ArrayList;

/**
 * Runs the scenes on the main thread, 20 frames a second: the input, the logic and the drawing of
 * one frame into an 800x480 bitmap, which is shown scaled to the screen.
 */
public final class MenuView extends View implements GameRenderer {
  private static final int FRAME_MILLIS = 50;
  /**
   * Package-visible so GlGameView can upload it as a texture. Every scene draws into it through
   * graphics.
   */
  final Bitmap frame = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
  private final GraphicsGL graphics = new GraphicsGL(frame);
  private final Handler handler = new Handler(Looper.getMainLooper());
  private Scene scene;
  // Scenes shown over the current one, the topmost last
  private final ArrayList<Scene> shown = new ArrayList<>();
  /**
   * Set by changeScene and applied in the next step, after the closes. A second call before then
   * replaces the first.
   */
  private Scene nextScene;
  /**
   * Count of closeScene calls since the last step. Each call pops one shown scene; calls beyond
   * the stack size are dropped.
   */
  private int closing;
  private boolean paused;
  private final Runnable loop = new Runnable() {
    @Override
    public void run() {
      step();
      // The loop reschedules itself after every step, so removing this Runnable from the handler
      // stops the game.
      handler.postDelayed(this, FRAME_MILLIS);
    }
  };

  public MenuView(Context context) {
    super(context);
    setFocusable(true);
    GameData.load();
    // The map starts once the view is the activity's current view, since entering it may show dialogs
    handler.post(new Runnable() {
      @Override
      public void run() {
        start(new ChooseLevelScreen());
      }
    });
    // The start posted just above has no delay and reaches the same looper first, so the first
    // step already has a scene.
    handler.postDelayed(loop, FRAME_MILLIS);
  }

  private Scene top() {
    return shown.isEmpty() ? scene : shown.get(shown.size() - 1);
  }

  private void start(Scene next) {
    scene = next;
    next.load();
    next.enter();
  }

  private static void leave(Scene old) {
    old.exit();
    old.release();
  }

  private void step() {
    top().handleInput();
    // Each close resumes the scene it uncovers and clears that scene's switching flag, so it takes
    // input again.
    while (closing > 0 && !shown.isEmpty()) {
      closing--;
      leave(shown.remove(shown.size() - 1));
      top().switching = false;
      top().resume();
    }
    // Extra closes with an empty stack are discarded rather than carried into the next frame.
    closing = 0;
    if (nextScene != null) {
      Scene next = nextScene;
      nextScene = null;
      // A scene change first drops every shown scene, each getting exit and release before the old
      // base scene does.
      closeAll();
      leave(scene);
      start(next);
    }
    top().update();
    graphics.canvas.drawColor(Color.BLACK);
    // The base scene is drawn first, then the overlays in list order, so the topmost lands on top.
    scene.draw(graphics);
    for (int i = 0; i < shown.size(); i++) {
      shown.get(i).draw(graphics);
    }
    // The tap is cleared only after the whole frame, so each tap reaches exactly one step.
    TouchInput.endFrame();
    invalidate();
  }

  private void closeAll() {
    while (!shown.isEmpty()) {
      leave(shown.remove(shown.size() - 1));
    }
  }

  @Override
  public void changeScene(Scene next, boolean showLoading) {
    nextScene = next;
  }

  @Override
  public void showScene(Scene over) {
    // The covered scene is paused before the new one loads. The new one gets load and enter at
    // once, not at the end of the frame.
    top().pause();
    over.load();
    over.enter();
    shown.add(over);
  }

  @Override
  public void showDialog(Scene dialog) {
    showScene(dialog);
  }

  @Override
  public void closeScene() {
    closing++;
  }

  @Override
  public void openShop() {
    showScene(new ShopScreen());
  }

  @Override
  public void closeShop() {
    closeScene();
  }

  @Override
  public void setPaused(boolean pause) {
    if (pause == paused) {
      return;
    }
    paused = pause;
    if (pause) {
      handler.removeCallbacks(loop);
      // Only the base scene is paused or resumed here. On resume with an overlay shown, the base
      // stays paused, as showScene left it.
      scene.pause();
    } else {
      if (shown.isEmpty()) {
        scene.resume();
      }
      handler.postDelayed(loop, FRAME_MILLIS);
    }
  }

  @Override
  public void reload() {
    // Pending requests are discarded so the next step does not close or replace the fresh map.
    nextScene = null;
    closing = 0;
    closeAll();
    leave(scene);
    TouchInput.clear();
    start(new ChooseLevelScreen());
  }

  @Override
  public void exitActivity() {
    MainActivity.exitActivity();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode != KeyEvent.KEYCODE_BACK) {
      return super.onKeyDown(keyCode, event);
    }
    // A running level stops while the exit dialog asks
    if (GameData.currentScene == 4 && MainGameScene.state == 0) {
      GameController.getInstance().setPaused(true);
    }
    // Back never reaches default handling: it sends message 2 to the activity and reports the key
    // as used.
    Message msg = new Message();
    msg.what = 2;
    MainActivity.sendToHandler(msg);
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Screen pixels are mapped back to the 800x480 frame by dividing by the scale that onDraw
    // applies; with scaleX 1.6, a touch at x 640 becomes frame x 400.
    int x = (int) (event.getX() / ScreenConfig.scaleX);
    int y = (int) (event.getY() / ScreenConfig.scaleY);
    switch (event.getActionMasked()) {
    case MotionEvent.ACTION_DOWN:
      TouchInput.onDown(x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      TouchInput.onMove(x, y);
      break;
    case MotionEvent.ACTION_UP:
      TouchInput.onUp(x, y);
      break;
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    canvas.save();
    canvas.scale(ScreenConfig.scaleX, ScreenConfig.scaleY);
    canvas.drawBitmap(frame, 0, 0, null);
    canvas.restore();
  }
}
