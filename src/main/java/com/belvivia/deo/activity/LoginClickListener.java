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
    try {
      // Fields are passed as typed, with no trimming or empty check. The description is sent along
      // with email and password.
      if (ServiceClient.authenticate(activity.context, e.getText().toString(), p.getText().toString(), d.getText().toString())) {
        Toast.makeText(activity, activity.getResources().getString(R.string.toastAuthenticated), Toast.LENGTH_LONG).show();
        // On success, the login screen is replaced by the waiting screen, which later moves on.
        activity.runOnUiThread(new WaitingErrorRedirect(this));
      } else {
        Toast.makeText(activity, activity.getResources().getString(R.string.toastWrongUser), Toast.LENGTH_LONG).show();
      }
    } catch (Exception e1) {
      // Any exception from the attempt is reported as a toast with its message.
      Toast toast = Toast.makeText(activity, e1.getMessage(), Toast.LENGTH_LONG);
      toast.show();
    }
  }
}
