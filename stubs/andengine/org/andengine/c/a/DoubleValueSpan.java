/* Stand-in for the drawing engine (not the real engine): a modifier that spans two values. */
package org.andengine.c.a;

public abstract class DoubleValueSpan extends f {
  public final float fromX, toX, fromY, toY;
  public final org.andengine.f.h.a.s easing;

  protected DoubleValueSpan(float duration, float fromX, float toX, float fromY, float toY, org.andengine.f.h.a.s easing) {
    super(duration);
    this.fromX = fromX;
    this.toX = toX;
    this.fromY = fromY;
    this.toY = toY;
    this.easing = easing;
  }
}
