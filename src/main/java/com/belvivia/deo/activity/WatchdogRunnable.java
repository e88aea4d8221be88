package com.belvivia.deo.activity;

import android.content.Context;

final class WatchdogRunnable implements Runnable {
  /* Ends the app when the engine's update thread has stalled for over a minute. */
  final Context context;
  final PlayerActivity activity;

  WatchdogRunnable(Context context, PlayerActivity activity) {
    this.context = context;
    this.activity = activity;
  }

  @Override
  public final void run() {
    long started = System.currentTimeMillis();
    try {
      while (!Thread.currentThread().isInterrupted()) {
        activity.a(new RefreshRunnable(activity));
        Thread.sleep(10000);
        // The watch starts counting when it starts, before the first stamp.
        if (System.currentTimeMillis() - Math.max(started, activity.frameTime) > 60000) {
          activity.exitApp();
        }
      }
    } catch (InterruptedException e) {
      // stopped by onPause or stopThreads
    }
  }
}
