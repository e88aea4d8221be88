/* Stand-in for the drawing engine (not the real engine): the engine's logger. */
package org.andengine.f.e;

import android.util.Log;

public class a {
  public static void a(String message) {
    Log.d("AndEngine", message);
  }

  public static void a(String tag, String message) {
    Log.d(tag, message);
  }

  public static void b(String message) {
    Log.i("AndEngine", message);
  }
}
