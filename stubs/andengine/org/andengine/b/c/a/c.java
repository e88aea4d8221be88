/* Stand-in for the drawing engine (not the real engine): the ratio resolution policy; it keeps its ratio. */
package org.andengine.b.c.a;

public class c {
  public final float width, height;

  public c(float width, float height) {
    this.width = width;
    this.height = height;
  }
}
