/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class n implements s {
  private static final n INSTANCE = new n();

  public static n a() {
    return INSTANCE;
  }
}
