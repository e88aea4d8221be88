/* Stand-in for the drawing engine (not the real engine): the scale modifier. */
package org.andengine.c.a;

public class j extends DoubleValueSpan {
  public j(float duration, float fromX, float toX, float fromY, float toY, org.andengine.f.h.a.s easing) {
    super(duration, fromX, toX, fromY, toY, easing);
  }

  @Override
  public f a() {
    return new j(duration, fromX, toX, fromY, toY, easing);
  }
}
