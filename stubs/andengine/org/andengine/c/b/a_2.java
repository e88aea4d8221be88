/* Stand-in for the drawing engine (not the real engine): the rectangle. */
package org.andengine.c.b;

public class a_2 extends org.andengine.c.c_2 {
  public a_2(float x, float y, float width, float height, org.andengine.opengl.d.e vertexBufferObjectManager) {
    super(x, y, width, height);
  }
}
