/* Stand-in for the drawing engine (not the real engine): the sprite's vertex buffer; it only counts the
 * texture coordinate updates it is told of. */
package org.andengine.c.e;

public class SpriteVertexBuffer {
  public int textureUpdates;

  public void c(a_2 sprite) {
    textureUpdates++;
  }
}
