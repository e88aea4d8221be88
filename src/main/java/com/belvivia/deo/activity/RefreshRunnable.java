package com.belvivia.deo.activity;

final class RefreshRunnable implements Runnable {
  /* Stamps the time and thread of the engine's update thread, which runs it. */
  final PlayerActivity activity;

  RefreshRunnable(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    activity.frameTime = System.currentTimeMillis();
    activity.engineUpdateThread = Thread.currentThread();
  }
}
