/*
 * Sleeps ten seconds on a background thread, then posts NavigateAfterError to the UI thread.
 */
package com.belvivia.deo.activity;

final class ErrorRedirectTask implements Runnable {
  final ErrorActivity activity;

  ErrorRedirectTask(ErrorActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // Leave the error screen after ten seconds
    try {
      Thread.sleep(10000);
    } catch (InterruptedException e) {
      // An interrupt from ErrorActivity.onDestroy ends the task here, so nothing is posted.
      return;
    }
    this.activity.runOnUiThread(new NavigateAfterError(this));
  }
}
