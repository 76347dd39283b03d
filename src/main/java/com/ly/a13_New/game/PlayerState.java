package com.ly.a13_New.game;

import com.ly.a13_New.engine.SoundManager;

/** The player: health of the base and the gun. */
public final class PlayerState {
  /** Saved health level, index into GameData.hpTable. */
  public int hpLevel;
  private int hp = 1;
  private int maxHp = 1;
  private int cooldown;
  private int aimX = -1;
  private int aimY = -1;

  public int getHp() {
    return hp;
  }

  public int getMaxHp() {
    return maxHp;
  }

  /**
   * Full health at the given level. In the tutorial level the level is a boost for that level
   * only: hpLevel (saved) keeps the player's own.
   */
  public void setHpLevel(int level) {
    level = Math.max(0, Math.min(GameData.hpTable.length - 1, level));
    if (!(GameController.getInstance().running && HudOverlay.getInstance().isTutorial())) {
      hpLevel = level;
    }
    maxHp = GameData.hpTable[level];
    hp = maxHp;
  }

  public void revive() {
    hp = maxHp;
  }

  /** Takes damage; at 0 the next step loses the level. */
  public void hurt(int amount) {
    hp = Math.max(0, hp - amount);
  }

  /** Input of this frame and one step of the world (MainGameScene.update, while ACTIVE). */
  public void update() {
    GameController c = GameController.getInstance();
    if (!c.running || c.isPaused() || c.isEnded()) {
      return;
    }
    c.step();
  }

  /** Shoots at the point as soon as the gun is ready. */
  void aim(int x, int y) {
    aimX = x;
    aimY = y;
  }

  void resetGun() {
    cooldown = 0;
    aimX = aimY = -1;
  }

  void stepGun(GameController c) {
    if (cooldown > 0) {
      cooldown--;
    }
    if (aimX == -1 || cooldown > 0) {
      return;
    }
    int gun = GameData.equippedGuns[0];
    if (gun < 0 || gun >= GameData.gunTable.length) {
      gun = 0;
    }
    c.fire(aimX, aimY, GameData.gunTable[gun][0], gun);
    cooldown = GameData.gunTable[gun][3];
    aimX = aimY = -1;
    int sound = gun % 4;
    SoundManager.playSound(sound == 0 ? "Sound/Gun0.ogg" : "Sound/Gun" + sound + ".mp3");
    HudOverlay hud = HudOverlay.getInstance();
    if (hud.isTutorial()) {
      hud.progress[0] = 1;
    }
  }
}
