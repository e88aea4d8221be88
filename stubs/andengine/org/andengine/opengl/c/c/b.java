/* Stand-in for the drawing engine (not the real engine): a texture region: its place in the atlas. */
package org.andengine.opengl.c.c;

public interface b {
  void a(float textureX);

  float b();

  void b(float textureY);

  float c();

  void c(float width);

  void d(float height);
}
