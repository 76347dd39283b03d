package com.ly.a13_New.level;

/** The view that runs the scenes: MenuView, or GlGameView on OpenGL devices. */
public interface GameRenderer {
  /** Leaves the current scene at the end of this frame for next. */
  void changeScene(Scene next, boolean showLoading);

  /** Shows a scene over the current one; it takes the input until closeScene. */
  void showScene(Scene scene);

  void showDialog(Scene dialog);

  /** Closes the topmost shown scene at the end of this frame. */
  void closeScene();

  void openShop();

  void closeShop();

  void setPaused(boolean paused);

  /** Starts again from the level-select map. */
  void reload();

  void exitActivity();
}
