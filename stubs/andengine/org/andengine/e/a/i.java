/* Stand-in for the drawing engine (not the real engine): the base game activity. onCreate takes the options
 * from b(), makes the engine s, lets a() build the views and c() the scene, then starts the
 * engine's update thread, which runs what a(Runnable) queues. */
package org.andengine.e.a;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public abstract class i extends Activity {
  protected org.andengine.b.Engine s;
  protected org.andengine.opengl.e.i t;
  private final org.andengine.opengl.d.e vertexBufferObjectManager = new org.andengine.opengl.d.e();
  private final org.andengine.opengl.c.TextureManager textureManager = new org.andengine.opengl.c.TextureManager();
  private final org.andengine.opengl.a.FontManager fontManager = new org.andengine.opengl.a.FontManager();

  public abstract org.andengine.b.c.b b();

  protected abstract void a();

  protected abstract org.andengine.c.c.e c();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    s = new org.andengine.b.Engine(b());
    a();
    s.setScene(c());
    s.start();
  }

  /** Queues a runnable on the engine's update thread. */
  public void a(Runnable runnable) {
    s.runOnUpdateThread(runnable);
  }

  public org.andengine.opengl.d.e i() {
    return vertexBufferObjectManager;
  }

  public org.andengine.opengl.c.TextureManager j() {
    return textureManager;
  }

  public org.andengine.opengl.c.TextureManager getTextureManager() {
    return textureManager;
  }

  public org.andengine.opengl.a.FontManager k() {
    return fontManager;
  }

  public org.andengine.opengl.a.FontManager getFontManager() {
    return fontManager;
  }

  public static FrameLayout.LayoutParams l() {
    return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
  }
}
