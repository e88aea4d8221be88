/* Stand-in for the drawing engine (not the real engine): the move modifier. */
package org.andengine.c.a;

public class g extends f {
  public final float fromX, toX, fromY, toY;
  public final org.andengine.f.h.a.s easing;

  public g() {
    this(0, 0, 0, 0, 0, null);
  }

  public g(float duration, float fromX, float toX, float fromY, float toY, org.andengine.f.h.a.s easing) {
    super(duration);
    this.fromX = fromX;
    this.toX = toX;
    this.fromY = fromY;
    this.toY = toY;
    this.easing = easing;
  }

  @Override
  public f a() {
    return new g(duration, fromX, toX, fromY, toY, easing);
  }
}
