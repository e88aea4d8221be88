/*
 * On each click, reads the email, password and description fields and checks them with
 * ServiceClient.authenticate on a new worker thread. Results are reported by toasts posted to the
 * UI thread. On success, WaitingErrorRedirect is also posted, which leaves the login screen.
 */
package com.belvivia.deo.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvivia.deo.R;
import com.belvivia.deo.net.ServiceClient;

final class LoginClickListener implements View.OnClickListener {
  final LoginActivity activity;

  LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    EditText e = (EditText) activity.findViewById(R.id.email);
    EditText p = (EditText) activity.findViewById(R.id.password);
    EditText d = (EditText) activity.findViewById(R.id.description);
    // The service is asked off the UI thread; the toasts and the redirect are posted back to it.
    new Thread(() -> {
      try {
        if (ServiceClient.authenticate(activity.context, e.getText().toString(), p.getText().toString(), d.getText().toString())) {
          toast(activity.getResources().getString(R.string.toastAuthenticated));
          // The redirect is posted after the success toast, so both reach the UI thread in that
          // order.
          activity.runOnUiThread(new WaitingErrorRedirect(this));
        } else {
          toast(activity.getResources().getString(R.string.toastWrongUser));
        }
      } catch (Exception e1) {
        toast(e1.getMessage());
      }
    }).start();
  }

  /**
   * The worker thread calls this, so building and showing the toast is posted to the UI thread.
   */
  private void toast(String text) {
    activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
  }
}
