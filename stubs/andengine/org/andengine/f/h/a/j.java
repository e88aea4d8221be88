/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class j implements s {
  private static final j INSTANCE = new j();

  public static j a() {
    return INSTANCE;
  }
}
