package com.belvivia.deo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.WindowManager;
import android.widget.Button;

import com.belvivia.deo.R;
import com.belvivia.deo.utility.AppUtils;

public class LoginActivity extends Activity {

  Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    org.andengine.f.e.a.b("onCreate LoginActivity");
    // Lifts the thread policy checks, so blocking calls made on the main thread are not flagged.
    StrictMode.ThreadPolicy p = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(p);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    context = this;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // Test for authentication, if authenticated skip to player
    if (AppUtils.isAuthenticated(context)) {
      startActivity(new Intent(LoginActivity.this, PlayerActivity.class));
      // Finishing and returning here skips wiring the login button.
      finish();
      return;
    } else {

      Button b = (Button) findViewById(R.id.loginButton);
      b.setOnClickListener(new LoginClickListener(this));
    }
  }
}
