/* Stand-in for the drawing engine (not the real engine): the sprite: a textured entity that can be touched. */
package org.andengine.c.e;

public class a_2 extends org.andengine.c.c_2 implements org.andengine.c.c.d {
  public final org.andengine.opengl.c.c.b textureRegion;
  private final SpriteVertexBuffer vertexBuffer = new SpriteVertexBuffer();
  public boolean culling, blending;

  public a_2(float x, float y, float width, float height, org.andengine.opengl.c.c.b textureRegion,
      org.andengine.opengl.d.e vertexBufferObjectManager) {
    super(x, y, width, height);
    this.textureRegion = textureRegion;
  }

  public org.andengine.opengl.c.c.b D() {
    return textureRegion;
  }

  public SpriteVertexBuffer G() {
    return vertexBuffer;
  }

  public void c() {
    culling = true;
  }

  public void d() {
    blending = true;
  }

  @Override
  public boolean a(org.andengine.d.b.a_2 touchEvent) {
    return false;
  }

  @Override
  public boolean contains(float x, float y) {
    float left = sceneX(), top = sceneY();
    // Tests an unrotated, unscaled box at the scene position; AndEngine tests the sprite's
    // transformed corners instead.
    return x >= left && x < left + width && y >= top && y < top + height;
  }
}
