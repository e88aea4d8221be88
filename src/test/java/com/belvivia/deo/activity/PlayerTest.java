/*
 * Robolectric tests that drive PlayerActivity end to end. Before each test, Support gives fresh
 * service data and a logged-in key. Each test writes a presentation built by slide, text and
 * image, opens the player, and polls its fields while running the main looper. Keys, touches,
 * notification lines and a limits file act as input. Results are read from the player's pages,
 * atlas and layout, from started or stopped intents, and from ShadowProcess kills.
 */
package com.belvivia.deo.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.belvivia.deo.R;
import com.belvivia.deo.Support;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.utility.AppUtils;
import com.belvivia.deo.utility.CrashHandler;
import com.belvivia.deo.utility.WatchService;

import deostub.Host;
import deostub.NotificationServer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's jobs, from the keys, touches and notification lines a display gets. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
  /**
   * The account every test logs in as, and whose presentation file Support.presentation writes.
   */
  static final String EMAIL = "demo@example.com";
  /**
   * The slots are slide indexes, text and extra fields. extra follows the closing brace of data,
   * so it must start with a comma or be empty.
   */
  static final String TEXT = "{\"type\":\"text\",\"zIndex\":1,\"slides\":[%s],\"position\":[40,40,600,100],"
      + "\"data\":{\"text\":\"%s\",\"fontSize\":\"30px\",\"fontName\":\"Arial\"}%s}";
  /**
   * The box starts at 100,100, so a touch at 150,150 hits it, and the transformed x starts from
   * 100.
   */
  static final String IMAGE = "{\"type\":\"image\",\"zIndex\":2,\"slides\":[%s],\"position\":[100,100,200,200],"
      + "\"data\":{\"mediaid\":1}%s}";

  String key;

  @Before
  public void start() throws Exception {
    Support.start();
    key = Support.login(EMAIL);
  }

  static String slide(double length, String extra) {
    return "{\"length\":" + length + ",\"bgColor\":\"#336699\"" + extra + "}";
  }

  static String text(String slides, String text, String extra) {
    return String.format(TEXT, slides, text, extra);
  }

  static String image(String slides, String extra) {
    return String.format(IMAGE, slides, extra);
  }

  static PlayerActivity play(int slide) throws Exception {
    PlayerActivity player = Support.open(PlayerActivity.class);
    awaitSlide(player, slide, 8000);
    return player;
  }

  /**
   * Fails the test when currentSlide does not reach the index in time.
   */
  static void awaitSlide(PlayerActivity player, int slide, long millis) throws Exception {
    Support.await("slide " + slide, () -> player.currentSlide == slide, millis);
  }

  static void key(PlayerActivity player, int code) {
    player.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
  }

  /**
   * Expects the player to have finished and started ErrorActivity, and returns the text
   * ErrorRunnable put under "error".
   */
  static String message(PlayerActivity player) {
    Intent next = Support.nextStarted();
    assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(player.isFinishing());
    return next.getStringExtra("error");
  }

  @Test
  public void playsTheFirstSlideOfARotatedPresentation() throws Exception {
    // A rotation of 90 turns the 1280x720 size into a display 720 wide and 1280 high.
    Support.presentation(EMAIL, "\"rotation\":90,", slide(60, ""), text("0", "Hallo", "") + "," + image("0", ""));
    PlayerActivity player = play(0);

    assertEquals(720, player.width);
    assertEquals(1280, player.height);
    assertEquals(90, player.atlas.sprite.rotation, 0);
    // The green channel of #336699 is 0x66, which is 102/255, about 0.4.
    assertEquals(0x66 / 255f, player.atlas.sprite.green, 0.001);
    assertEquals(2, player.atlas.sprite.p());
    // Each block gets a bitmap, and its texture region wraps that same bitmap.
    for (ViewItem item : player.slides.pages[0].items) {
      assertNotNull(item.name, item.bitmap);
      assertSame(item.bitmap, ((org.andengine.opengl.c.c.c) item.sprite).bitmap);
    }
    assertEquals(600, player.slides.pages[0].items.get(0).bitmap.getWidth());
    assertEquals(WatchService.class.getName(), shadowOf(player).getNextStartedService().getComponent().getClassName());
  }

  @Test
  public void advancesByItselfSkippingAHiddenSlideAndReleasesTheOldBoard() throws Exception {
    // After the 1 s of slide 0, isVisible skips the hidden slide 1, so slide 2 comes next. The
    // text on slide 0 has a 0.5 s exit effect.
    Support.presentation(EMAIL, "", slide(1, "") + "," + slide(1, ",\"hidden\":true") + "," + slide(60, ""),
        text("0", "Weg", ",\"animationEnd\":{\"length\":0.5,\"position\":{\"opacity\":1}}") + "," + image("0,2", ""));
    PlayerActivity player = play(0);
    // Kept from before the change, to check afterwards that the old board was disposed and
    // detached from the scene.
    org.andengine.c.b.a_2 oldBoard = player.atlas.sprite;
    org.andengine.c.e.a_2 leaving = (org.andengine.c.e.a_2) player.slides.pages[0].viewMap.get(player.slides.pages[0].items.get(0));

    awaitSlide(player, 2, 8000);
    assertTrue(leaving.modifiers.get(0) instanceof org.andengine.c.a.a);
    assertTrue(oldBoard.disposed);
    assertNull(oldBoard.parent);
    assertNull(player.atlas.overlaySprite);
    assertSame(player.atlas.scene, player.atlas.sprite.parent);
    assertEquals(1, player.atlas.sprite.p());
  }

  @Test
  public void skipsSlidesByTheirRules() throws Exception {
    // $12$ is 21: slide 1 shows only when it is below 10, slide 2 is skipped when it is above 10
    Support.presentation(EMAIL, "", slide(1, "") + ","
        + slide(60, ",\"rules\":[{\"calculationId\":12,\"check\":1,\"value\":10}]") + ","
        + slide(60, ",\"rulesMatchingAction\":1,\"rules\":[{\"calculationId\":12,\"check\":2,\"value\":10}]") + ","
        + slide(60, ""), text("0,1,2,3", "Regels", ""));
    PlayerActivity player = play(0);
    // Reaching slide 3 within 6 s shows that neither 60 s slide in between was shown.
    awaitSlide(player, 3, 6000);
  }

  @Test
  public void keysNavigateWrapToggleTheStatusAndOpenSettings() throws Exception {
    Support.presentation(EMAIL, "", slide(60, "") + "," + slide(60, "") + "," + slide(60, ""), text("0,1,2", "Toetsen", ""));
    PlayerActivity player = play(0);
    // N steps back with wrap-around, so from 0 it lands on the last slide, 2. M then steps
    // forward: 2 wraps to 0, and 0 goes to 1.
    key(player, KeyEvent.KEYCODE_N);
    awaitSlide(player, 2, 5000);
    key(player, KeyEvent.KEYCODE_M);
    awaitSlide(player, 0, 5000);
    key(player, KeyEvent.KEYCODE_M);
    awaitSlide(player, 1, 5000);
    // Index 3 is past the last of three slides, and nextSlide turns such a request into 0.
    player.showSlide(3);
    awaitSlide(player, 0, 5000);

    // S toggles the overlay. The first press puts it on the scene; the second removes it and
    // clears the field.
    key(player, KeyEvent.KEYCODE_S);
    assertSame(player.atlas.scene, player.overlay.parent);
    key(player, KeyEvent.KEYCODE_S);
    assertNull(player.overlay);
    key(player, KeyEvent.KEYCODE_MENU);
    assertEquals(SettingsActivity.class.getName(), Support.nextStarted().getComponent().getClassName());
    assertTrue(player.isFinishing());
  }

  @Test
  public void quitKeysStopTheWatchServiceOrClearTheCache() throws Exception {
    Support.presentation(EMAIL, "", slide(60, ""), text("0", "Stop", ""));
    PlayerActivity player = play(0);
    // Takes the start made at launch off the queue, so the later checks see only what the keys do.
    shadowOf(player).getNextStartedService();

    // Key code 37 stops WatchService and opens the system settings.
    key(player, 37);
    assertEquals(WatchService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
    assertEquals("android.settings.SETTINGS", Support.nextStarted().getAction());

    // A file in the app's "cache" directory that R must delete; R also kills the process.
    File cached = new File(player.getDir("cache", 0), "old");
    assertTrue(cached.createNewFile());
    key(player, KeyEvent.KEYCODE_R);
    assertFalse(cached.exists());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    // ShadowProcess only records the kill, so the same player object can still be read.
    assertFalse(player.slides.pages[0].items.isEmpty());

    ShadowProcess.clearKilledProcesses();
    player = play(0);
    key(player, KeyEvent.KEYCODE_BACK);
    assertEquals(WatchService.class.getName(), shadowOf(player).getNextStoppedService().getComponent().getClassName());
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test
  public void touchingABlockShowsItsGotoSlideAndReportsTheInteraction() throws Exception {
    // The image on slide 0 carries goto 2 and reference 7, and the text marks slides 1 and 2.
    Support.presentation(EMAIL, "", slide(60, "") + "," + slide(60, "") + "," + slide(60, ""),
        image("0", ",\"interaction\":{\"goto\":2,\"reference\":7}") + "," + text("1,2", "Doel", ""));
    PlayerActivity player = play(0);
    View surface = player.layout.getChildAt(0);

    surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 150, 0));
    awaitSlide(player, 2, 5000);
    // The report names the slide the touch was on, 0, not the goto target.
    Support.await("the interaction reported", () -> Support.service.interactions.contains("HasInteraction slide=0 reference=7"), 3000);
  }

  @Test
  public void messagesShowOnTheErrorScreen() throws Exception {
    // A fontSize that is not a px value makes loading fail, and that ends on the error screen.
    Support.write("presentations/" + EMAIL + ".json", "{\"name\":\"Fout\",\"presentation\":{\"size\":[1280,720],\"slides\":[],"
        + "\"blocks\":[{\"type\":\"text\",\"zIndex\":1,\"slides\":[],\"position\":[0,0,1,1],\"data\":{\"text\":\"x\",\"fontSize\":\"groot\",\"fontName\":\"Arial\"}}]}}");
    assertTrue(message(Support.open(PlayerActivity.class)).startsWith("Fout tijdens het laden van de presentatie"));

    Support.login("empty@example.com");
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.waitingForPresentation), message(Support.open(PlayerActivity.class)));

    // A key the service never issued fails authentication, and the player then clears the stored
    // key.
    RuntimeEnvironment.getApplication().getSharedPreferences("deoPREFS", 0).edit().putString("key", "onbekend").commit();
    PlayerActivity player = Support.open(PlayerActivity.class);
    assertEquals(player.getString(R.string.errorAuthenticationFailure), message(player));
    assertFalse(AppUtils.isAuthenticated(player));

    // With the key now cleared and no active network, loading reports that the presentation can't
    // be received.
    shadowOf(player.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
    assertEquals(player.getString(R.string.errorCantReceivePresentation), message(Support.open(PlayerActivity.class)));
  }

  @Test
  public void aNotificationRedrawsItsTextAndMovesItsTransformedBlockThenStartRestarts() throws Exception {
    // The block's x follows $12$, with data 0 to 100 mapped onto 0 to 600. The animation lasts 0.2
    // s on the start slide and 30 s on updates.
    String transform = ",\"transform\":{\"calculationId\":12,\"minDataA\":0,\"minDataB\":100,\"minTransformA\":0,"
        + "\"minTransformB\":600,\"transformation\":1,\"animationLengthStartSlide\":0.2,\"animationLengthUpdate\":30}";
    Support.presentation(EMAIL, "", slide(60, ""), text("0", "Waarde $12$", "") + "," + image("0", transform));
    PlayerActivity player = play(0);
    ViewItem text = player.slides.pages[0].items.get(0);
    ViewItem moved = player.slides.pages[0].items.get(1);
    org.andengine.c.e.a_2 sprite = (org.andengine.c.e.a_2) player.slides.pages[0].viewMap.get(moved);
    // With $12$ at 21, 21/100 × 600 = 126 is added to the block's x of 100.
    assertEquals(100 + 126, ((org.andengine.c.a.g) sprite.modifiers.get(0)).toX, 0);
    // Waits up to 5 s for the player to send its key, then gives it 300 ms before the first line
    // is sent.
    assertTrue(NotificationServer.shared().awaitPlayer(key, 5000));
    Thread.sleep(300);

    android.graphics.Bitmap before = text.bitmap;
    // NotificationRunnable splits this into set, $12$ and 50, and highlightSlides flags the items
    // that use the variable.
    NotificationServer.shared().send("set $12$ 50");
    // A redraw shows up as a new bitmap object, made when the flagged text is drawn again.
    Support.await("the text drawn again", () -> text.bitmap != before, 5000);
    Support.await("the block moved", () -> {
      org.andengine.c.e.a_2 now = (org.andengine.c.e.a_2) player.slides.pages[0].viewMap.get(moved);
      // 50 maps to 300, so the block now heads for x 400.
      return now.u() == 1 && ((org.andengine.c.a.g) now.modifiers.get(0)).toX == 100 + 300;
    }, 3000);

    // start runs StartTask on the UI thread, and the test waits for the process to be killed.
    NotificationServer.shared().send("start");
    Support.await("the player restarted", () -> ShadowProcess.wasKilled(android.os.Process.myPid()), 8000);
  }

  @Test
  public void theWatchdogStampsTheUpdateThreadAndACrashEndsTheProcess() throws Exception {
    Support.presentation(EMAIL, "", slide(60, ""), text("0", "Waakhond", ""));
    PlayerActivity player = play(0);
    // RefreshRunnable, posted by the watchdog, records the engine's update thread and the time.
    Support.await("the update thread stamped", () -> player.engineUpdateThread != null, 3000);
    assertEquals("UpdateThread", player.engineUpdateThread.getName());
    assertTrue(System.currentTimeMillis() - player.frameTime < 10000);

    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    assertTrue(handler instanceof CrashHandler);
    // CrashHandler is the default handler, and calling it directly records a process kill.
    handler.uncaughtException(Thread.currentThread(), new IllegalStateException("test"));
    assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
  }

  @Test
  public void theDeviceLimitsSetTheTexturesAndSwitches() throws Exception {
    // The limits are key=value pairs, separated by pipes, inside brackets. The unknown key other
    // does not stop the rest from applying.
    Support.write("limits.txt", "[texture=512|fonttexture=256|atlas=2|disableanimations=1|disabletransformations=1|alwaysloadblocks=0|other=9]");
    Support.presentation(EMAIL, "", slide(60, ""), text("0", "Grenzen", ""));
    PlayerActivity player = play(0);

    // atlas=2 gives two texture atlases. Switches set to 1 become true and those set to 0 become
    // false.
    assertEquals(2, player.atlas.textureAtlases.length);
    assertEquals(512, player.atlas.textureAtlases[1].a());
    assertEquals(256, player.atlas.fontTexture.b());
    assertTrue(player.atlas.disableAnimations);
    assertTrue(player.atlas.disableTransformations);
    assertFalse(player.atlas.alwaysLoadBlocks);
  }

  @Test
  public void webAndVideoViewsWaitForTheirPageAndVideoThenLeaveWithTheirSlide() throws Exception {
    String files = Support.service.serverUrl() + "/files/";
    Support.presentation(EMAIL, "", slide(1.5, "") + "," + slide(60, ""),
        "{\"type\":\"web\",\"zIndex\":1,\"slides\":[0],\"position\":[40,300,500,380],\"data\":{\"url\":\"" + files + "web/index.html?stad=Utrecht#top\"}},"
            + "{\"type\":\"video\",\"zIndex\":1,\"slides\":[0],\"position\":[600,300,640,360],\"data\":{\"url\":\"" + files + "video/clip.mp4\"}},"
            + text("1", "Zonder web", ""));
    PlayerActivity player = Support.open(PlayerActivity.class);
    ViewItem web = player.slides.pages[0].items.get(0);
    ViewItem video = player.slides.pages[0].items.get(1);
    // The web view appears first, and the video view waits until the page has finished loading.
    Support.await("the page loading", () -> web.view != null, 3000);
    // loaded afresh, with the page's own query and fragment kept
    String url = shadowOf((WebView) web.view).getLastLoadedUrl();
    // The player adds a parameter of its own with &, and the fragment stays at the end.
    assertTrue(url, url.startsWith(files + "web/index.html?stad=Utrecht&") && url.endsWith("#top"));
    Support.idle(300);
    assertNull(video.view);
    Host.finishLoading(web.view);
    Support.await("the video loading", () -> video.view != null, 3000);
    // the slide waits for its video
    Support.idle(1500);
    assertEquals(-1, player.currentSlide);
    assertNull(web.view.getParent());
    Host.finishLoading(video.view);

    awaitSlide(player, 0, 5000);
    Support.await("the views on the layout", () -> web.view.getParent() == player.layout && video.view.getParent() == player.layout, 3000);
    // The width comes from the block's box, 500, which AddViewRunnable puts in the layout
    // parameters.
    assertEquals(500, web.view.getLayoutParams().width);
    assertTrue(web.attached);
    awaitSlide(player, 1, 8000);
    // Changing to slide 1 takes both views off the layout and resets attached.
    Support.await("the views removed", () -> web.view.getParent() == null && video.view.getParent() == null && !web.attached, 3000);
  }
}
