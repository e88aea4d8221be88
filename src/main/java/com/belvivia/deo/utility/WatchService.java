package com.belvivia.deo.utility;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belvivia.deo.activity.LoginActivity;

/**
 * Sticky service started by the player. When the system starts it again after the player's
 * process died (a null intent), it opens LoginActivity, which goes on to the player when logged in.
 */
public final class WatchService extends Service {

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) {
      startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    return START_STICKY;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
