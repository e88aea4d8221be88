package com.belvivia.deo.activity;

import android.content.Intent;

final class ErrorRunnable implements Runnable {
  /* Shows a message on the error screen instead of the player, on the UI thread. */
  final PlayerActivity activity;
  final String message;

  ErrorRunnable(PlayerActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override
  public final void run() {
    Intent intent = new Intent(activity, ErrorActivity.class);
    intent.putExtra("error", message);
    activity.startActivity(intent);
    activity.finish();
  }
}
