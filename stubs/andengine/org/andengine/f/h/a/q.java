/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class q implements s {
  private static final q INSTANCE = new q();

  public static q a() {
    return INSTANCE;
  }
}
