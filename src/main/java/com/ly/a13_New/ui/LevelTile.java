package com.ly.a13_New.ui;

import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;

/** A level's tile on the map: an animation strip of equal cells side by side, drawn in its colour. */
public final class LevelTile {
  private final Image strip;
  private final int frames;
  public int frame;
  public int color = -1;
  // The part of the strip that the animation runs through, in percent of its frames
  public int rangeStart = 0, rangeEnd = 100;
  private int x, y;

  public LevelTile(Image strip, int frames) {
    this.strip = strip;
    this.frames = frames;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public void nextFrame() {
    int first = rangeStart * frames / 100;
    int end = Math.max(first + 1, rangeEnd * frames / 100);
    frame = frame + 1 >= end || frame < first ? first : frame + 1;
  }

  public void draw(GraphicsGL g) {
    int w = strip.getWidth() / frames;
    g.setColor(color);
    g.drawRegion(strip, frame * w, 0, w, strip.getHeight(), 0, x, y, 65552);
    g.setColor(-1);
  }

  public void release() {
  }
}
