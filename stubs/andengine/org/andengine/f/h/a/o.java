/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class o implements s {
  private static final o INSTANCE = new o();

  public static o a() {
    return INSTANCE;
  }
}
