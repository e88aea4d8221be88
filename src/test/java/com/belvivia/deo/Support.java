package com.belvivia.deo;

import android.app.Activity;
import android.content.Intent;

import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.net.ServiceClient;

import deostub.DeoService;
import deostub.Host;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The service stand-in on a fresh copy of stubs/data, and what the tests share. */
public final class Support {
  public static DeoService service;
  public static File data;
  private static final List<PlayerActivity> opened = new ArrayList<PlayerActivity>();

  /** Robolectric keeps ServiceClient's static caches between tests, while app files are new. */
  public static DeoService start() throws Exception {
    // the players of earlier tests stop their threads, as on leaving the screen
    for (PlayerActivity player : opened) {
      player.onPause();
    }
    opened.clear();
    service = Host.start();
    Path source = new File(System.getProperty("deo.data")).toPath();
    data = Files.createTempDirectory("deo").toFile();
    try (Stream<Path> paths = Files.walk(source)) {
      for (Path path : (Iterable<Path>) paths::iterator) {
        Files.copy(path, data.toPath().resolve(source.relativize(path).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
      }
    }
    service.setData(data);
    for (String name : new String[] {"cachedTimestamps", "overrides"}) {
      Field field = ServiceClient.class.getDeclaredField(name);
      field.setAccessible(true);
      ((Hashtable<?, ?>) field.get(null)).clear();
    }
    return service;
  }

  /** Logs the device in to the account, as Authenticate does. */
  public static String login(String email) {
    String key = service.issueKey(email);
    RuntimeEnvironment.getApplication().getSharedPreferences("deoPREFS", 0).edit().putString("key", key).commit();
    return key;
  }

  public static void write(String path, String text) throws Exception {
    Files.write(new File(data, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /** Gives the account a presentation of 1280x720 with these slides and blocks. */
  public static void presentation(String email, String extra, String slides, String blocks) throws Exception {
    write("presentations/" + email + ".json", "{\"name\":\"Test\",\"presentation\":{\"size\":[1280,720]," + extra
        + "\"slides\":[" + slides + "],\"blocks\":[" + blocks + "]}}");
  }

  /** Runs the main looper until the condition holds. */
  public static void await(String what, BooleanSupplier condition, long millis) throws InterruptedException {
    assertTrue(what, runUntil(condition, millis));
  }

  /** Runs the main looper for a while. */
  public static void idle(long millis) throws InterruptedException {
    runUntil(() -> false, millis);
  }

  /** Runs the main looper until the condition holds or the time is up, and tells whether it holds. */
  private static boolean runUntil(BooleanSupplier condition, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    boolean holds;
    while (!(holds = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
      ShadowLooper.idleMainLooper();
      Thread.sleep(20);
    }
    return holds;
  }

  /** The next activity started, or null. */
  public static Intent nextStarted() {
    ShadowLooper.idleMainLooper();
    return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
  }

  public static <T extends Activity> T open(Class<T> type) {
    T activity = Robolectric.buildActivity(type).setup().get();
    if (activity instanceof PlayerActivity) {
      opened.add((PlayerActivity) activity);
    }
    return activity;
  }
}
