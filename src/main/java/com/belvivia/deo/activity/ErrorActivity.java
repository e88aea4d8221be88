/*
 * Displays the text from the "error" extra and starts a timer thread that later leaves this
 * screen. The thread reference is kept in a field so onDestroy can stop it.
 */
package com.belvivia.deo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvivia.deo.R;

public class ErrorActivity extends Activity {

  private Thread redirect;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_error);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    TextView t = (TextView) findViewById(R.id.errorText);
    Bundle extras = getIntent().getExtras();
    // Without extras, the text view keeps whatever the layout gives it.
    if (extras != null) {
      t.setText(extras.getString("error"));
    }
    // A new thread is started on each creation, so a recreated screen runs its own wait.
    redirect = new Thread(new ErrorRedirectTask(this));
    redirect.start();
  }

  @Override
  public void onDestroy() {
    // A screen that is left or recreated during the wait doesn't navigate any more.
    redirect.interrupt();
    super.onDestroy();
  }
}
