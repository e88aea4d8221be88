/*
 * Drives the login, waiting and settings screens under Robolectric against the service that
 * Support.start prepares, checking stored authentication, toasts and which activity a screen
 * starts next. Login asks the service off the UI thread, so after a click the tests poll with
 * Support.await until a toast appears instead of asserting at once. Support.nextStarted gives the
 * intent of the next activity started, or null when none was started, and that is how each test
 * sees where a screen leads. One test swaps ServiceClient's static baseUrl by reflection and puts
 * it back in a finally block.
 */
package com.belvivia.deo.activity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvivia.deo.R;
import com.belvivia.deo.Support;
import com.belvivia.deo.net.ServiceClient;
import com.belvivia.deo.utility.AppUtils;

import java.lang.reflect.Field;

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

  /**
   * Runs before every test here; the login, waiting and reset tests all need the service it
   * prepares.
   */
  @Before
  public void start() throws Exception {
    Support.start();
  }

  /**
   * Reads a string resource from the application, so the expected toasts and extras follow the
   * app's resources rather than literal text.
   */
  private static String text(int id) {
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void loginStoresTheKeyAndOpensTheWaitingScreen() throws Exception {
    LoginActivity login = Support.open(LoginActivity.class);
    ((EditText) login.findViewById(R.id.email)).setText("demo@example.com");
    ((EditText) login.findViewById(R.id.password)).setText("demo");
    ((EditText) login.findViewById(R.id.description)).setText("Hal");
    // Unlike the toasts, the button label is compared with literal text.
    assertEquals("Aanmelden", ((TextView) login.findViewById(R.id.loginButton)).getText().toString());
    login.findViewById(R.id.loginButton).performClick();
    // the service is asked off the UI thread, which answers later
    assertNull(ShadowToast.getTextOfLatestToast());
    // Waits up to 5000 ms for any toast, since a toast is the sign that the background login has
    // finished; only then can authentication and the next screen be checked.
    Support.await("the login answered", () -> ShadowToast.getTextOfLatestToast() != null, 5000);

    assertTrue(AppUtils.isAuthenticated(login));
    assertEquals(text(R.string.toastAuthenticated), ShadowToast.getTextOfLatestToast());
    // A fresh login does not go to the player but to the error activity, with the waiting text in
    // its "error" extra.
    Intent next = Support.nextStarted();
    assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(text(R.string.waitingForPresentation), next.getStringExtra("error"));
    // The login screen finishes itself once it has handed over.
    assertTrue(login.isFinishing());
  }

  @Test
  public void emptyFieldsOrAServiceWithoutAnswerAreAWrongUser() throws Exception {
    LoginActivity login = Support.open(LoginActivity.class);
    // With every field empty the click still ends on a toast, and the wait passes only when the
    // wrong-user toast is the latest one.
    login.findViewById(R.id.loginButton).performClick();
    Support.await("the wrong-user toast", () -> text(R.string.toastWrongUser).equals(ShadowToast.getTextOfLatestToast()), 5000);
    assertFalse(AppUtils.isAuthenticated(login));
    // Null here means no activity was started after the failed login.
    assertNull(Support.nextStarted());

    ((EditText) login.findViewById(R.id.email)).setText("demo@example.com");
    ((EditText) login.findViewById(R.id.password)).setText("demo");
    // Clears the first wrong-user toast so that the second wait cannot pass on the toast left from
    // the first click.
    ShadowToast.reset();
    // baseUrl is a private static field: it is read with get(null) and kept so that the finally
    // block can restore it.
    Field baseUrl = ServiceClient.class.getDeclaredField("baseUrl");
    baseUrl.setAccessible(true);
    Object service = baseUrl.get(null);
    // Points the client at a path on the service that gives no usable answer, so valid credentials
    // still end as a wrong user.
    baseUrl.set(null, Support.service.serverUrl() + "/buiten-dienst/");
    try {
      login.findViewById(R.id.loginButton).performClick();
      Support.await("the wrong-user toast", () -> text(R.string.toastWrongUser).equals(ShadowToast.getTextOfLatestToast()), 5000);
    } finally {
      // Restores the field even when the wait fails, so the client does not stay pointed at the
      // broken path.
      baseUrl.set(null, service);
    }
    assertFalse(AppUtils.isAuthenticated(login));
  }

  @Test
  public void aLoggedInDeviceGoesStraightToThePlayer() {
    // Stores a key for the account, so the device counts as logged in before the screen opens.
    Support.login("demo@example.com");
    LoginActivity login = Support.open(LoginActivity.class);

    // An authenticated start skips the form and goes straight to the player.
    assertEquals(PlayerActivity.class.getName(), Support.nextStarted().getComponent().getClassName());
    assertTrue(login.isFinishing());
  }

  @Test
  public void theWaitingScreenShowsItsTextAndOpensThePlayerAfterTenSecondsUnlessLeft() throws Exception {
    Support.login("demo@example.com");
    // The "error" extra carries the text the waiting screen shows.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorActivity.class).putExtra("error", "Even geduld");
    // A first screen is run through pause, stop and destroy. Its ten-second timer must then open
    // nothing, which the sleep at the end checks.
    Robolectric.buildActivity(ErrorActivity.class, intent).setup().pause().stop().destroy();
    ErrorActivity screen = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    assertEquals("Even geduld", ((TextView) screen.findViewById(R.id.errorText)).getText().toString());
    // Right after setup no activity has been started yet.
    assertNull(Support.nextStarted());

    Intent[] next = new Intent[1];
    // The array cell lets the lambda keep the intent it polled. The 12000 ms limit covers the
    // ten-second delay with room to spare.
    Support.await("a screen after ten seconds", () -> (next[0] = Support.nextStarted()) != null, 12000);
    assertEquals(PlayerActivity.class.getName(), next[0].getComponent().getClassName());
    assertTrue(screen.isFinishing());
    // the screen left early opens nothing
    Thread.sleep(500);
    assertNull(Support.nextStarted());
  }

  @Test
  public void resetDetachesTheDeviceAndOpensTheLogin() {
    // Keeps the key that login stored, so it can be written back after the reset.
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
