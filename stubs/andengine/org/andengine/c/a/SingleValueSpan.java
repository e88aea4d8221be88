/* Stand-in for the drawing engine (not the real engine): a modifier that spans one value. */
package org.andengine.c.a;

public abstract class SingleValueSpan extends f {
  public final float from, to;
  public final org.andengine.f.h.a.s easing;

  protected SingleValueSpan(float duration, float from, float to, org.andengine.f.h.a.s easing) {
    super(duration);
    this.from = from;
    this.to = to;
    this.easing = easing;
  }
}
