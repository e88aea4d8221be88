/* Stand-in for the drawing engine (not the real engine): the font utilities: it measures text with a
 * Paint of the font's typeface and size. */
package org.andengine.opengl.a;

import android.graphics.Paint;

public class d {
  public static float a(a_2 font, String text) {
    Paint paint = new Paint();
    paint.setTypeface(font.typeface);
    paint.setTextSize(font.size);
    return paint.measureText(text);
  }
}
