/*
 * Keeps one image's position and anchor, works out its screen rectangle from the anchor bits, and
 * tests TouchInput against it. update must run each frame before clicked is read, because it
 * recomputes clicked from that frame's tap. draw shows the pressed image while a held touch
 * started inside the rectangle.
 */
package com.ly.a13_New.ui;

import com.icg.framework.GraphicsGL;
import com.icg.framework.Image;

/** An image that is clicked in the frame in which a tap ends on it; it shows pressedImage while held. */
public final class Button {
  private Image image;
  public Image pressedImage;
  private int x, y;
  private final int anchor;
  public boolean clicked;

  public Button(Image image, int x, int y, int anchor) {
    this.image = image;
    this.x = x;
    this.y = y;
    this.anchor = anchor;
  }

  public void setImage(Image image) {
    this.image = image;
  }

  public void setPosition(int x, int y) {
    this.x = x;
    this.y = y;
  }

  private int left() {
    // Bit 0x10 centres the image on x and bit 0x100 right-aligns it. The 65552 anchor has 0x10
    // set, so a 100-wide image at x 400 starts at 350.
    return (anchor & 0x10) != 0 ? x - image.getWidth() / 2 : (anchor & 0x100) != 0 ? x - image.getWidth() : x;
  }

  private int top() {
    // Bits 0x10000 and 0x100000 do the same vertically; 65552 has 0x10000 set, so y is the image's
    // centre.
    return (anchor & 0x10000) != 0 ? y - image.getHeight() / 2 : (anchor & 0x100000) != 0 ? y - image.getHeight() : y;
  }

  private boolean hit(int px, int py) {
    return TouchInput.contains(px, py, left(), top(), image.getWidth(), image.getHeight());
  }

  public void update() {
    clicked = TouchInput.tapX != -1 && hit(TouchInput.tapX, TouchInput.tapY);
  }

  public void draw(GraphicsGL g) {
    boolean held = TouchInput.isHeld() && hit(TouchInput.downX, TouchInput.downY);
    g.drawImage(held && pressedImage != null ? pressedImage : image, x, y, anchor);
  }

  public void release() {
    image = null;
    pressedImage = null;
  }
}
