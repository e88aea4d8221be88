/*
 * The start (the host's part, not the app's): runs the service stand-in on stubs/data and the app
 * in Robolectric, its host, from LoginActivity, the manifest's launcher. It types the sample
 * account into the fields as a user would, clicks login, follows the screens that open and prints
 * them, then prints the player's slide number and the blocks on its board over a few slide changes.
 * Run it with: mvn -B test -Dtest=StartPlayer
 */
package deostub;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvivia.deo.R;
import com.belvivia.deo.activity.LoginActivity;
import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.render.BlockRenderer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartPlayer {

  @Test
  public void start() throws Exception {
    Host.start();
    Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    System.out.println("Screen: LoginActivity, fields email, password, description and button \""
        + ((TextView) login.findViewById(R.id.loginButton)).getText() + "\"");
    type(login, R.id.email, "demo@example.com");
    type(login, R.id.password, "demo");
    type(login, R.id.description, "Hal, scherm 1");
    login.findViewById(R.id.loginButton).performClick();
    // the login answers on the UI thread once the service has
    for (long end = System.currentTimeMillis() + 20000; ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
      ShadowLooper.idleMainLooper();
    }
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

    Activity screen = login;
    while (!(screen instanceof PlayerActivity)) {
      screen = next(20000);
      if (screen == null) {
        System.out.println("No screen opened");
        return;
      }
      TextView text = screen.findViewById(R.id.errorText);
      System.out.println("Screen: " + screen.getClass().getSimpleName() + (text != null ? ", \"" + text.getText() + "\"" : ""));
    }
    watch((PlayerActivity) screen, 4, 60000);
  }

  private static void type(Activity activity, int id, String text) {
    ((EditText) activity.findViewById(id)).setText(text);
  }

  /** The next activity started, once the main looper has run what was posted to it. */
  private static Activity next(long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
      if (intent != null) {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
      }
      Thread.sleep(50);
    }
    return null;
  }

  /**
   * Prints each slide the player shows, with the blocks on its board and its views. The device's
   * part, loading the pages and videos of the views the player makes, is done on the way.
   */
  private static void watch(PlayerActivity player, int slides, long millis) throws Exception {
    Field field = PlayerActivity.class.getDeclaredField("atlas");
    field.setAccessible(true);
    Set<View> loading = Collections.newSetFromMap(new IdentityHashMap<View, Boolean>());
    int shown = -1;
    long end = System.currentTimeMillis() + millis;
    while (slides > 0 && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      for (Page page : player.slides.pages) {
        for (ViewItem item : page.items) {
          if (item.view != null && loading.add(item.view)) {
            Host.finishLoading(item.view);
          }
        }
      }
      if (player.currentSlide != shown) {
        shown = player.currentSlide;
        slides--;
        BlockRenderer atlas = (BlockRenderer) field.get(player);
        System.out.println("Slide " + shown + " (" + player.width + "x" + player.height + ", background "
            + atlas.layout.backgroundColor + "):");
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) atlas.layout.viewMap).entrySet()) {
          ViewItem item = (ViewItem) entry.getKey();
          System.out.println("  block " + item.name + " at " + item.bounds[0] + "," + item.bounds[1]
              + ", bitmap " + item.bitmap.getWidth() + "x" + item.bitmap.getHeight());
        }
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        RelativeLayout layout = player.layout;
        for (int i = 1; i < layout.getChildCount(); i++) {
          View view = layout.getChildAt(i);
          System.out.println("  view " + view.getClass().getSimpleName() + " " + view.getLayoutParams().width
              + "x" + view.getLayoutParams().height);
        }
      }
      Thread.sleep(50);
    }
    player.onPause();
  }
}
