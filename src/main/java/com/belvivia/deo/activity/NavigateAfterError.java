/*
 * Runs on the UI thread once the error screen's wait is over. It closes that screen, then opens
 * the player if AppUtils reports authentication, or the login screen otherwise.
 */
package com.belvivia.deo.activity;

import android.content.Intent;

import com.belvivia.deo.utility.AppUtils;

final class NavigateAfterError implements Runnable {

  final ErrorRedirectTask task;
  
  NavigateAfterError(ErrorRedirectTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // finish only schedules the close, so the same activity can still start the next screen.
    this.task.activity.finish();

    if (AppUtils.isAuthenticated(this.task.activity)) {
      this.task.activity.startActivity(new Intent(this.task.activity, PlayerActivity.class));
    } else {
      this.task.activity.startActivity(new Intent(this.task.activity, LoginActivity.class));

    }
  }
}
