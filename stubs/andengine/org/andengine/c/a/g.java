/* Stand-in for the drawing engine (not the real engine): the move modifier. */
package org.andengine.c.a;

public class g extends DoubleValueSpan {
  public g() {
    this(0, 0, 0, 0, 0, null);
  }

  public g(float duration, float fromX, float toX, float fromY, float toY, org.andengine.f.h.a.s easing) {
    super(duration, fromX, toX, fromY, toY, easing);
  }

  @Override
  public f a() {
    return new g(duration, fromX, toX, fromY, toY, easing);
  }
}
