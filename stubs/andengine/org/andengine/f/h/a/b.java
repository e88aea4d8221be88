/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class b implements s {
  private static final b INSTANCE = new b();

  public static b a() {
    return INSTANCE;
  }
}
