/*
 * Runs on the UI thread after a successful login. It opens ErrorActivity with the
 * waiting-for-presentation text as its "error" extra, then closes the login screen.
 */
package com.belvivia.deo.activity;

import android.content.Intent;

import com.belvivia.deo.R;

final class WaitingErrorRedirect implements Runnable {
  final LoginClickListener listener;

  WaitingErrorRedirect(LoginClickListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    Intent intent = new Intent(this.listener.activity, ErrorActivity.class);
    intent.putExtra("error", this.listener.activity.getResources().getString(R.string.waitingForPresentation));
    // After its wait, ErrorActivity sends the user on to the player or to the login screen.
    this.listener.activity.startActivity(intent);
    this.listener.activity.finish();
  }
}
