/* Stand-in for the drawing engine (not the real engine): the render options; the setters only store. */
package org.andengine.b.c;

public class RenderOptions {
  public boolean dithering, lowQuality;

  public void a() {
    dithering = true;
  }

  public void b() {
    lowQuality = true;
  }
}
