package com.ly.a13_New.level;

import com.icg.framework.GraphicsGL;

/**
 * A screen of the game, run by the GameRenderer one frame at a time: handleInput, update, draw.
 * Panels that a screen holds are Scenes too, entered and ended (dispose) by that screen.
 */
public abstract class Scene {
  // Set by a scene that has asked for another scene; cleared when it is entered again
  public boolean switching;

  /** Loads images and sounds. */
  public void load() {
  }

  public void enter() {
    switching = false;
  }

  /** The input of one frame. */
  public void handleInput() {
  }

  /** The logic of one frame. */
  public void update() {
  }

  public void draw(GraphicsGL g) {
  }

  /** The app was paused, or a scene was shown over this one. */
  public void pause() {
  }

  public void resume() {
  }

  /** Frees what load() loaded. */
  public void release() {
  }

  public void exit() {
  }

  public void dispose() {
    exit();
    release();
  }
}
