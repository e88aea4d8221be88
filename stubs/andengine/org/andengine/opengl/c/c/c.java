/* Stand-in for the drawing engine (not the real engine): the texture region of a block; it holds the block's
 * bitmap and its place in the atlas. */
package org.andengine.opengl.c.c;

import android.graphics.Bitmap;

public class c implements b {
  public final org.andengine.opengl.c.a.a.a_2 texture;
  public final Bitmap bitmap;
  public float textureX, textureY, width, height;

  public c(org.andengine.opengl.c.a.a.a_2 texture, Bitmap bitmap, float textureX, float textureY, float width, float height) {
    this.texture = texture;
    this.bitmap = bitmap;
    this.textureX = textureX;
    this.textureY = textureY;
    this.width = width;
    this.height = height;
  }

  @Override
  public void a(float textureX) {
    this.textureX = textureX;
  }

  @Override
  public float b() {
    return textureX;
  }

  @Override
  public void b(float textureY) {
    this.textureY = textureY;
  }

  @Override
  public float c() {
    return textureY;
  }

  @Override
  public void c(float width) {
    this.width = width;
  }

  @Override
  public void d(float height) {
    this.height = height;
  }
}
