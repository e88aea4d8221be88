/* Stand-in for the drawing engine (not the real engine): the scene. It keeps its background and its touch
 * areas, and hands a touch to the topmost area under the point. */
package org.andengine.c.c;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class e extends org.andengine.c.c_2 {
  public final List<d> touchAreas = new CopyOnWriteArrayList<d>();
  public org.andengine.c.c.a.a background;
  public boolean touchAreaBinding;

  public void a(org.andengine.c.c.a.a background) {
    this.background = background;
  }

  public void A() {
    touchAreaBinding = true;
  }

  /** Registers a touch area. */
  public void a(d touchArea) {
    touchAreas.add(touchArea);
  }

  /** Clears the touch areas. */
  public void B() {
    touchAreas.clear();
  }

  public void onTouch(org.andengine.d.b.a_2 touchEvent) {
    for (int i = touchAreas.size() - 1; i >= 0; i--) {
      d area = touchAreas.get(i);
      if (area.contains(touchEvent.x, touchEvent.y) && area.a(touchEvent)) {
        return;
      }
    }
  }
}
