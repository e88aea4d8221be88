/* Stand-in for the drawing engine (not the real engine): the rotation modifier. */
package org.andengine.c.a;

public class i extends SingleValueSpan {
  public i(float duration, float from, float to, org.andengine.f.h.a.s easing) {
    super(duration, from, to, easing);
  }

  @Override
  public f a() {
    return new i(duration, from, to, easing);
  }
}
