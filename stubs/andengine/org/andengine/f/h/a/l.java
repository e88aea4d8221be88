/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class l implements s {
  private static final l INSTANCE = new l();

  public static l a() {
    return INSTANCE;
  }
}
