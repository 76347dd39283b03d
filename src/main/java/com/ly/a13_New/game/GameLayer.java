package com.ly.a13_New.game;

import com.icg.framework.Image;

/** Status of the run: flags, and the coin and gem icons the win popup shows. */
public final class GameLayer {
  /** [0] running, [1] lost, [2] won, [3] revived. */
  public boolean[] statusFlags = new boolean[4];
  public Image coinIcon;
  public Image gemIcon;

  public void onLose() {
    statusFlags[1] = true;
    GameController.getInstance().clearShots();
  }

  /** Clears the enemies near the base, so the player is not beaten again at once. */
  public void onRevive() {
    statusFlags[3] = true;
    GameController.getInstance().clearNearBase(320);
  }

  void reset() {
    for (int i = 0; i < statusFlags.length; i++) {
      statusFlags[i] = false;
    }
  }
}
