/*
 * Checks that WatchService.onStartCommand answers START_STICKY both for a plain start and for a
 * null intent. Only the null intent, which Android passes when it restarts a sticky service, opens
 * the login screen.
 */
package com.belvivia.deo.utility;

import android.app.Service;
import android.content.Intent;

import com.belvivia.deo.Support;
import com.belvivia.deo.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WatchServiceTest {

  @Test
  public void aStickyRestartOpensTheLoginScreenAndAPlainStartDoesNot() {
    WatchService service = Robolectric.buildService(WatchService.class).create().get();
    // An intent naming the service is a plain start, and nothing is opened.
    assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(service, WatchService.class), 0, 1));
    assertNull(Support.nextStarted());

    // A null intent with startId 2 stands for the system's restart.
    assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 2));
    Intent login = Support.nextStarted();
    assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    // The mask checks only FLAG_ACTIVITY_NEW_TASK, which an activity started from a service needs
    // because the service has no task of its own.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
  }
}
