/* Stand-in for the drawing engine (not the real engine): the camera; it keeps its size. */
package org.andengine.b.a;

public class a_2 {
  public final float width, height;

  public a_2(float width, float height) {
    this.width = width;
    this.height = height;
  }
}
