/* Stand-in for the drawing engine (not the real engine): a touch event in scene coordinates. */
package org.andengine.d.b;

import android.view.MotionEvent;

public class a_2 {
  public final float x, y;
  public final int action;

  public a_2(float x, float y, int action) {
    this.x = x;
    this.y = y;
    this.action = action;
  }

  public boolean e() {
    return action == MotionEvent.ACTION_DOWN;
  }
}
