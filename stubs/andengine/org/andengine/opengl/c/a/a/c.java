/* Stand-in for the drawing engine (not the real engine): the atlas that the blocks are drawn into. */
package org.andengine.opengl.c.a.a;

public class c extends a_2 {
  public c(org.andengine.opengl.c.TextureManager textureManager, int width, int height,
      org.andengine.opengl.c.b.a pixelFormat, org.andengine.opengl.c.f textureOptions) {
    super(textureManager, width, height, pixelFormat, textureOptions);
  }
}
