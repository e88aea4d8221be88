/* Stand-in for the drawing engine (not the real engine): the engine. It draws nothing; its update thread runs the
 * queued runnables in order, and it hands touches to the scene. */
package org.andengine.b;

import java.util.concurrent.LinkedBlockingQueue;

public class Engine {
  public final org.andengine.b.c.b options;
  private volatile org.andengine.c.c.e scene;
  private volatile boolean running;
  private final LinkedBlockingQueue<Runnable> updates = new LinkedBlockingQueue<Runnable>();
  private final Thread updateThread = new Thread(this::runUpdates, "UpdateThread");

  public Engine(org.andengine.b.c.b options) {
    this.options = options;
    updateThread.setDaemon(true);
  }

  public void setScene(org.andengine.c.c.e scene) {
    this.scene = scene;
  }

  public org.andengine.c.c.e getScene() {
    return scene;
  }

  public void start() {
    running = true;
    updateThread.start();
  }

  public void runOnUpdateThread(Runnable runnable) {
    updates.add(runnable);
  }

  public void onTouch(org.andengine.d.b.a_2 event) {
    if (running && scene != null) {
      scene.onTouch(event);
    }
  }

  private void runUpdates() {
    try {
      while (true) {
        Runnable update = updates.take();
        if (running) {
          try {
            update.run();
          } catch (RuntimeException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (InterruptedException e) {
      // the engine has ended
    }
  }

  /** Stops the engine: queued updates are no longer run. */
  public void d() {
    running = false;
  }

  /** Drops the queued updates. */
  public void c() {
    updates.clear();
  }

  /** Lets go of the scene. */
  public void b() {
    scene = null;
  }

  /** Ends the update thread. */
  public void e() {
    updateThread.interrupt();
  }
}
