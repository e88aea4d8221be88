/* Stand-in for the drawing engine (not the real engine): the delay modifier. */
package org.andengine.c.a;

public class b extends f {
  public b(float duration) {
    super(duration);
  }

  @Override
  public f a() {
    return new b(duration);
  }
}
