/* Stand-in for the drawing engine (not the real engine): a touch area. */
package org.andengine.c.c;

public interface d {
  boolean contains(float x, float y);

  boolean a(org.andengine.d.b.a_2 touchEvent);
}
