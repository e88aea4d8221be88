/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class h implements s {
  private static final h INSTANCE = new h();

  public static h a() {
    return INSTANCE;
  }
}
