package com.belvivia.deo.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.deo.R;
import com.belvivia.deo.Support;
import com.belvivia.deo.net.ServiceClient;
import com.belvivia.deo.utility.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Login, the waiting screen and the settings reset, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

  @Before
  public void start() throws Exception {
    Support.start();
  }

  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void loginStoresTheKeyAndOpensTheWaitingScreen() {
    LoginActivity login = Support.open(LoginActivity.class);
    ((EditText) login.findViewById(R.id.email)).setText("demo@example.com");
    ((EditText) login.findViewById(R.id.password)).setText("demo");
    ((EditText) login.findViewById(R.id.description)).setText("Hal");
    assertEquals("Aanmelden", ((TextView) login.findViewById(R.id.loginButton)).getText().toString());
    login.findViewById(R.id.loginButton).performClick();

    assertTrue(AppUtils.isAuthenticated(login));
    assertEquals(text(R.string.toastAuthenticated), ShadowToast.getTextOfLatestToast());
    Intent next = Support.nextStarted();
    assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(text(R.string.waitingForPresentation), next.getStringExtra("error"));
    assertTrue(login.isFinishing());
  }

  @Test
  public void emptyFieldsAreAWrongUser() {
    LoginActivity login = Support.open(LoginActivity.class);
    login.findViewById(R.id.loginButton).performClick();

    assertEquals(text(R.string.toastWrongUser), ShadowToast.getTextOfLatestToast());
    assertFalse(AppUtils.isAuthenticated(login));
    assertNull(Support.nextStarted());
  }

  @Test
  public void aLoggedInDeviceGoesStraightToThePlayer() {
    Support.login("demo@example.com");
    LoginActivity login = Support.open(LoginActivity.class);

    assertEquals(PlayerActivity.class.getName(), Support.nextStarted().getComponent().getClassName());
    assertTrue(login.isFinishing());
  }

  @Test
  public void theWaitingScreenShowsItsTextAndOpensThePlayerAfterTenSeconds() throws Exception {
    Support.login("demo@example.com");
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class).putExtra("error", "Even geduld");
    ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    assertEquals("Even geduld", ((TextView) screen.findViewById(R.id.errorText)).getText().toString());
    assertNull(Support.nextStarted());

    Intent[] next = new Intent[1];
    Support.await("a screen after ten seconds", () -> (next[0] = Support.nextStarted()) != null, 12000);
    assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
    assertTrue(screen.isFinishing());
  }

  @Test
  public void resetDetachesTheDeviceAndOpensTheLogin() {
    String key = Support.login("demo@example.com");
    SettingsActivity settings = Support.open(SettingsActivity.class);
    settings.findViewById(R.id.resetButton).performClick();

    assertFalse(AppUtils.isAuthenticated(settings));
    assertEquals(LoginActivity.class.getName(), Support.nextStarted().getComponent().getClassName());
    assertTrue(settings.isFinishing());
    // the service has forgotten the key
    settings.getSharedPreferences("deoPREFS", 0).edit().putString("key", key).commit();
    assertNotNull(ServiceClient.fetchPresentation(settings));
    assertEquals("Authentication Failure", ServiceClient.fetchPresentation(settings).optString("error"));
  }
}
