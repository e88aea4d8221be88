/* Stand-in for the drawing engine (not the real engine): the bitmap texture atlas. It keeps its size, its
 * sources and its load state. */
package org.andengine.opengl.c.a.a;

public class a_2 {
  public final int width, height;
  public int sources;
  private volatile boolean loaded;

  public a_2(org.andengine.opengl.c.TextureManager textureManager) {
    this(textureManager, 1024, 1024, org.andengine.opengl.c.b.a.RGBA_8888, org.andengine.opengl.c.f.f);
  }

  public a_2(org.andengine.opengl.c.TextureManager textureManager, int width, int height,
      org.andengine.opengl.c.b.a pixelFormat, org.andengine.opengl.c.f textureOptions) {
    this.width = width;
    this.height = height;
  }

  public int a() {
    return width;
  }

  public int b() {
    return height;
  }

  /** Adds an empty source over the given area. */
  public void a(int x, int y, int width, int height) {
    sources++;
  }

  /** Clears the sources. */
  public void l() {
    sources = 0;
  }

  /** Loads the atlas. */
  public void f() {
    loaded = true;
  }

  /** Unloads the atlas. */
  public void g() {
    loaded = false;
  }

  public boolean c() {
    return loaded;
  }
}
