/* Stand-in for the drawing engine (not the real engine): the rotation modifier. */
package org.andengine.c.a;

public class i extends f {
  public final float from, to;
  public final org.andengine.f.h.a.s easing;

  public i(float duration, float from, float to, org.andengine.f.h.a.s easing) {
    super(duration);
    this.from = from;
    this.to = to;
    this.easing = easing;
  }

  @Override
  public f a() {
    return new i(duration, from, to, easing);
  }
}
