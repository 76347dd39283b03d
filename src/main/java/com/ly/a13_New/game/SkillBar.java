package com.ly.a13_New.game;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;
import com.ly.a13_New.engine.SoundManager;
import com.ly.a13_New.ui.TouchInput;

/**
 * The four skills: 0 lightning (hits every enemy on screen), 1 radar (slows them), 2 shield (the
 * base takes no damage), 3 bomb (heavy damage to all). One charge each per level.
 */
public final class SkillBar {
  public static final int COUNT = 4;
  private static final String[] SOUNDS = {
    "Sound/Skill_Lightning.mp3", "Sound/Skill_Radar.mp3", "Sound/Skill_Shield.mp3", "Sound/Skill_Bombsavagely.mp3"
  };
  /** Frames a skill runs (lightning and bomb: their flash). */
  private static final int[] DURATION = { 8, 200, 200, 10 };
  /** Icon centres, 64x64, along the top of the screen. */
  static final int[] ICON_X = { 480, 550, 620, 690 };
  static final int ICON_Y = 40;
  private static final int ICON_SIZE = 64;

  public final int[] charge = new int[COUNT];
  public final int[] timer = new int[COUNT];
  private final Image[] icons = new Image[COUNT];

  /** Fires skill i, charge or not (a tap uses the charge: see use). */
  public void activate(int i) {
    if (i < 0 || i >= COUNT) {
      return;
    }
    timer[i] = DURATION[i];
    SoundManager.playSound(SOUNDS[i]);
    int unit = GameController.damageUnit();
    if (i == 0) {
      GameController.getInstance().damageAll(unit * 4);
    } else if (i == 3) {
      GameController.getInstance().damageAll(unit * 12);
    }
  }

  /** The player taps skill i: it fires if it has its charge and is not running. */
  boolean use(int i) {
    if (charge[i] <= 0 || timer[i] > 0) {
      return false;
    }
    charge[i]--;
    activate(i);
    HudOverlay hud = HudOverlay.getInstance();
    if (hud.isTutorial()) {
      hud.progress[1] = 1;
    }
    return true;
  }

  public void refill(int i) {
    if (i >= 0 && i < COUNT) {
      charge[i] = 1;
    }
  }

  void refillAll() {
    for (int i = 0; i < COUNT; i++) {
      charge[i] = 1;
    }
  }

  public void stopAll() {
    for (int i = 0; i < COUNT; i++) {
      timer[i] = 0;
    }
  }

  public boolean isRunning(int i) {
    return timer[i] > 0;
  }

  void step() {
    for (int i = 0; i < COUNT; i++) {
      if (timer[i] > 0) {
        timer[i]--;
      }
    }
  }

  /** The skill whose icon holds the point, or -1. */
  int indexAt(int x, int y) {
    for (int i = 0; i < COUNT; i++) {
      if (TouchInput.contains(x, y, ICON_X[i] - ICON_SIZE / 2, ICON_Y - ICON_SIZE / 2, ICON_SIZE, ICON_SIZE)) {
        return i;
      }
    }
    return -1;
  }

  void load() {
    for (int i = 0; i < COUNT; i++) {
      if (icons[i] == null) {
        icons[i] = GlTools.createImage("MainGame/Ui/Skill" + i + ".png");
      }
    }
  }

  void release() {
    for (int i = 0; i < COUNT; i++) {
      if (icons[i] != null) {
        icons[i].destroy();
        icons[i] = null;
      }
    }
  }

  /** The screen effects of the running skills. */
  void drawEffects(GraphicsGL g) {
    if (timer[1] > 0) {
      g.setColor(0x1c40ff40);
      g.fillRect(0, 80, 800, 400);
    }
    if (timer[2] > 0) {
      g.setColor(0x6060c0ff);
      g.fillRect(0, 0, GameController.BASE_X + 10, 480);
    }
    if (timer[0] > 0) {
      g.setColor(0x50ffff60);
      g.fillRect(0, 0, 800, 480);
    }
    if (timer[3] > 0) {
      g.setColor(0x70ff6020);
      g.fillRect(0, 0, 800, 480);
    }
    g.setColor(-1);
  }

  /** The icons, dim while running or without a charge. */
  void draw(GraphicsGL g) {
    for (int i = 0; i < COUNT; i++) {
      if (icons[i] == null) {
        continue;
      }
      g.setAlpha(charge[i] > 0 && timer[i] == 0 ? 255 : 90);
      g.drawImage(icons[i], ICON_X[i], ICON_Y, 65552);
    }
    g.setAlpha(255);
  }
}
