/* Stand-in for the drawing engine (not the real engine): the alpha modifier. */
package org.andengine.c.a;

public class a extends SingleValueSpan {
  public a(float duration, float from, float to) {
    this(duration, from, to, null);
  }

  public a(float duration, float from, float to, org.andengine.f.h.a.s easing) {
    super(duration, from, to, easing);
  }

  @Override
  public f a() {
    return new a(duration, from, to, easing);
  }
}
