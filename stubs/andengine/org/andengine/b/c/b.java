/* Stand-in for the drawing engine (not the real engine): the engine options; they keep what they are given. */
package org.andengine.b.c;

public class b {
  public final e orientation;
  public final org.andengine.b.c.a.c resolutionPolicy;
  public final org.andengine.b.a.a_2 camera;
  private final RenderOptions renderOptions = new RenderOptions();

  public b(e orientation, org.andengine.b.c.a.c resolutionPolicy, org.andengine.b.a.a_2 camera) {
    this.orientation = orientation;
    this.resolutionPolicy = resolutionPolicy;
    this.camera = camera;
  }

  public RenderOptions a() {
    return renderOptions;
  }
}
