/* Stand-in for the drawing engine (not the real engine): the text entity; it keeps its font and text. */
package org.andengine.c.f;

public class b_2 extends org.andengine.c.c_2 {
  public final org.andengine.opengl.a.a_2 font;
  public final String text;

  public b_2(org.andengine.opengl.a.a_2 font, String text, org.andengine.opengl.d.e vertexBufferObjectManager) {
    this.font = font;
    this.text = text;
  }
}
