/*
 * Shows the settings layout with the screen kept on. The reset button's clicks go to
 * SettingsLogoutListener, which is given this activity.
 */
package com.belvivia.deo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;

import com.belvivia.deo.R;

public class SettingsActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // The button must exist in activity_settings, or setting the listener throws a
    // NullPointerException.
    Button reset = (Button) findViewById(R.id.resetButton);
    reset.setOnClickListener(new SettingsLogoutListener(this));
  }
}
