package com.ly.a13_New.game;

import com.icg.framework.GlTools;
import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;

/**
 * The tutorial. Phase 0: the map's steps (0 tap, 1 gun, 2 level, 3 accept); phase 1: the first
 * level (progress[0] first shot, [1] first skill, [2] skill at the hold of wave 12); phase 3: done.
 * GameData saves step and phase.
 */
public final class HudOverlay {
  private static HudOverlay instance;
  private static final int HINT_ROWS = 16;

  public int step;
  public int phase;
  /** Row of Guide/Hint.png that draw shows. */
  public int hintFrame;
  /** Wave being played, set by the level's controller. */
  public int waveIndex;
  public int[] progress = new int[3];
  /** 1 = the dimmed greeting look of the first hint. */
  private int mode = 1;
  /** The tutorial level was just won (phase 3 set from 1); cleared when a level starts. */
  boolean justFinished;
  private Image hintImage;

  public static HudOverlay getInstance() {
    if (instance == null) {
      instance = new HudOverlay();
    }
    return instance;
  }

  public boolean isTapStep() {
    return phase == 0 && step == 0;
  }

  public boolean isGunStep() {
    return phase == 0 && step == 1;
  }

  public boolean isLevelStep() {
    return phase == 0 && step == 2;
  }

  public boolean isAcceptStep() {
    return phase == 0 && step == 3;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setPhase(int phase) {
    justFinished = phase == 3 && this.phase == 1;
    this.phase = phase;
    step = 0;
    int mark = phase == 3 ? 1 : 0;
    for (int i = 0; i < progress.length; i++) {
      progress[i] = mark;
    }
  }

  public boolean isTutorial() {
    return phase == 1;
  }

  public boolean isStartPhase() {
    return phase == 1 && progress[0] == 0 && !GameController.getInstance().isPaused();
  }

  public boolean isSkillPhase() {
    return phase == 1 && progress[0] == 1 && progress[1] == 0 && !GameController.getInstance().isPaused();
  }

  public boolean isPropPhase() {
    GameController c = GameController.getInstance();
    return phase == 1 && progress[2] == 1 && !c.isPaused() && c.lastWaveRunning();
  }

  public boolean isEndPhase() {
    return (phase == 1 || justFinished) && GameController.getInstance().isEnded();
  }

  /** Draws row hintFrame of the hint strip near the bottom centre, while the tutorial shows. */
  public void draw(GraphicsGL g) {
    if (!(phase == 0 && step < 4) && phase != 1 && !isEndPhase()) {
      return;
    }
    if (hintImage == null) {
      hintImage = GlTools.createImage("Guide/Hint.png");
    }
    int w = hintImage.getWidth();
    int h = hintImage.getHeight() / HINT_ROWS;
    int frame = Math.max(0, Math.min(HINT_ROWS - 1, hintFrame));
    int y = 440;
    if (isTapStep() && mode == 1) {
      // the greeting: the map dimmed, the hint in the middle
      g.setColor(0x90000000);
      g.fillRect(0, 0, 800, 480);
      g.setColor(-1);
      y = 240;
    }
    g.drawRegion(hintImage, 0, h * frame, w, h, 0, 400, y, 65552);
  }
}
