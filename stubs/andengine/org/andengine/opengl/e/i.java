/* Stand-in for the drawing engine (not the real engine): the render surface view. It draws nothing and
 * hands each touch to the engine, in scene coordinates. */
package org.andengine.opengl.e;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class i extends View {
  public static boolean a;
  private org.andengine.b.Engine engine;

  public i(Context context) {
    super(context);
  }

  public void a(org.andengine.b.Engine engine, org.andengine.e.a.i activity) {
    this.engine = engine;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (engine != null) {
      engine.onTouch(new org.andengine.d.b.a_2(event.getX(), event.getY(), event.getActionMasked()));
    }
    return true;
  }
}
