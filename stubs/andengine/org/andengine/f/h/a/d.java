/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class d implements s {
  private static final d INSTANCE = new d();

  public static d a() {
    return INSTANCE;
  }
}
