/* Stand-in for the drawing engine (not the real engine): one of the easing functions, a single instance. */
package org.andengine.f.h.a;

public class f implements s {
  private static final f INSTANCE = new f();

  public static f a() {
    return INSTANCE;
  }
}
