/* Stand-in for the drawing engine (not the real engine): the scene background; it keeps its value. */
package org.andengine.c.c.a;

public class a {
  public final byte value;

  public a(byte value) {
    this.value = value;
  }
}
