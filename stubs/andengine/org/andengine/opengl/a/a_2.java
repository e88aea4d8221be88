/* Stand-in for the drawing engine (not the real engine): the font: a typeface, a size and a colour. */
package org.andengine.opengl.a;

import android.graphics.Typeface;

public class a_2 {
  public final Typeface typeface;
  public final float size;
  public final int color;
  public boolean loaded;

  public a_2(FontManager fontManager, org.andengine.opengl.c.a.a.a_2 texture, Typeface typeface, float size, int color) {
    this.typeface = typeface;
    this.size = size;
    this.color = color;
  }

  public void b() {
    loaded = true;
  }
}
