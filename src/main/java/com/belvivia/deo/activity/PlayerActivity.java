package com.belvivia.deo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belvivia.deo.R;
import com.belvivia.deo.model.ConditionItem;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.TemplateConfig;
import com.belvivia.deo.model.TextViewItem;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.net.PlayerSession;
import com.belvivia.deo.net.ServiceClient;
import com.belvivia.deo.render.BlockRenderer;
import com.belvivia.deo.render.PresentationParser;
import com.belvivia.deo.utility.AppUtils;
import com.belvivia.deo.utility.CrashHandler;
import com.belvivia.deo.utility.TypefaceLoader;
import com.belvivia.deo.utility.WatchService;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.andengine.c.b.a_2;
import org.andengine.c.f.b_2;
import org.json.JSONObject;

/**
 * Full-screen player. onCreate fetches and parses the presentation, onResume starts the
 * notification and watchdog threads, and slide changes run on worker threads that hand rendering
 * work to the update thread through a().
 */
public class PlayerActivity extends org.andengine.e.a.i {
  /** objects you might want to access */
  public TemplateConfig slides; // the slides this app will play back
  public int width = 1920, height = 1080; // the width and height to use
  BlockRenderer atlas;
  /**
   * Stays -1 until the first SlideChangeTask finishes.
   */
  public int currentSlide = -1;
  public Thread slideUpdateThread, notificationThread, cleanupThread;

  private org.andengine.c.c.e scene;
  public RelativeLayout layout;
  public Thread engineUpdateThread = null;
  public long frameTime = 0;

  // Fields for the status overlay
  public a_2 overlay = null;
  org.andengine.opengl.c.a.a.a_2 overlayTexture = null;

  public PlayerSession notifier = null;
  public long startTime;
  public org.andengine.opengl.c.b.a pixelFormat = org.andengine.opengl.c.b.a.RGBA_8888;
  public org.andengine.opengl.c.f textureOptions = org.andengine.opengl.c.f.f;

  public boolean paused = false;
  /**
   * Slide requested while the update handler was running. -1 means none.
   */
  public int pendingSlide = -1;

  /** Loads the given slide on the update thread and waits until that is done. */
  static void loadSlideAtlas(PlayerActivity activity, Page slide) throws InterruptedException {
    // Busy flag: it is set before queuing and cleared by the task when it finishes. The caller
    // polls every 10 ms and returns only after that, or throws if interrupted while sleeping.
    AtomicBoolean done = new AtomicBoolean(true);
    activity.a(new AtlasLoadRunnable(activity, slide, done));
    while (done.get()) {
      Thread.sleep(10);
    }
  }

  /** Applies the block effects of two slides on the update thread and waits until that is done. */
  static void applySlideEffects(PlayerActivity activity, Page slide, Page secondSlide) throws InterruptedException {
    // Same busy-flag handshake as loadSlideAtlas.
    AtomicBoolean done = new AtomicBoolean(true);
    activity.a(new SlideUpdateTask(activity, slide, secondSlide, done));
    while (done.get()) {
      Thread.sleep(10);
    }
  }

  /** Refreshes the views of the given slide on the update thread and waits until that is done. */
  static void refreshSlideViews(PlayerActivity activity, Page slide, boolean flag) throws InterruptedException {
    // Same busy-flag handshake as loadSlideAtlas.
    AtomicBoolean done = new AtomicBoolean(true);
    activity.a(new ViewRefreshTask(activity, slide, flag, done));
    while (done.get()) {
      Thread.sleep(10);
    }
  }

  static void setWifiEnabled(PlayerActivity activity, boolean enabled) {
    ((WifiManager) activity.getSystemService(WIFI_SERVICE)).setWifiEnabled(enabled);
  }

  /** Starts the slide update handler unless it is already running. */
  static void startSlideUpdateThread(PlayerActivity activity) {
    // A null or interrupted thread is replaced. onPause nulls it, so a resumed player always gets
    // a new one.
    if (activity.slideUpdateThread == null || activity.slideUpdateThread.isInterrupted()) {
      activity.slideUpdateThread = new Thread(new SlideUpdateRunnable(activity));
      activity.slideUpdateThread.start();
    }
  }

  /** Runs a task on the update thread and waits until it is done. */
  static void runBlockingUpdate(PlayerActivity activity) throws InterruptedException {
    // Same busy-flag handshake as loadSlideAtlas.
    AtomicBoolean done = new AtomicBoolean(true);
    activity.a(new VideoReleaseTask(activity, done));
    while (done.get()) {
      Thread.sleep(10);
    }
  }

  /** Create the render surface view and add it to the main layout. */
  @Override
  protected final void a() {
    layout = new RelativeLayout(this);

    // The render surface view
    t = new org.andengine.opengl.e.i(this);

    t.a(s, this);

    // and finally create the app-view
    FrameLayout.LayoutParams mainLayout = new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) org.andengine.e.a.i.l());
    layout.addView(t, mainLayout);
    setContentView(layout);
  }

  /** Show the given slide, or queue it while the slide update handler is running. */
  public final void showSlide(int slideNo) {
    // Go back to the first slide when the index is out of range.
    int slideIndex = slideNo >= slides.pages.length ? 0 : slideNo;

    // With 5 pages, slideNo 5 becomes index 0, while pendingSlide keeps the value as passed.
    if (slideUpdateThread != null && !slideUpdateThread.isInterrupted()) {
      // The next time the slides are updated, this slide needs to be loaded
      pendingSlide = slideNo;
    } else {
      // This will not be run if another slide change is pending
      Thread t = new Thread(new SlideChangeTask(this, slideIndex));
      // The change gets its own thread because SlideChangeTask blocks on the update thread and
      // sleeps for a second.
      t.start();
    }
  }

  /** Show an errorScreen message */
  public final void showMessage(String message) {
    runOnUiThread(new ErrorRunnable(this, message));
  }

  /**
   * Records the override, then flags items that depend on id: text items whose text contains id,
   * and condition items whose variableId equals id with "$" removed, e.g. "$12" matches 12.
   */
  public final void highlightSlides(String id, String data) {
    ServiceClient.putOverride(id, data);
    for (int i = 0; i < slides.pages.length; i++) {
      for (ViewItem item : slides.pages[i].items) {
        if (item instanceof TextViewItem) {
          if (((TextViewItem) item).text.indexOf(id) >= 0) {
            item.changed = true;
          }
        }
        try {
          if (item instanceof ConditionItem) {
            // A non-numeric id throws here. The exception is swallowed, so only text matching
            // applies to that id.
            if (((ConditionItem) item).variableId == Integer.valueOf(id.replaceAll("\\$", ""))) {
              item.changed = true;
            }
          }
        } catch (Exception e) {

        }
      }
    }
  }

  /** Interrupt all running threads, close the engine and kill the activity. */
  public final void stopThreads(boolean clearCache) {
    // Set before any thread is touched.
    paused = true;
    // Any exception in this block is only printed, and shutdown goes on to the engine teardown.
    try {
      org.andengine.f.e.a.b("Stopping update slide handler");
      if (slideUpdateThread != null) slideUpdateThread.interrupt();
      slideUpdateThread = null;
      org.andengine.f.e.a.b("Stopping notification handler");
      if (notificationThread != null) notificationThread.interrupt();
      notificationThread = null;
      org.andengine.f.e.a.b("Stopping cleanup handler");
      if (cleanupThread != null) cleanupThread.interrupt();
      cleanupThread = null;

      if (clearCache) {
        org.andengine.f.e.a.b("Clearing cache");
        // Only files directly inside the app's "cache" dir are deleted.
        File dir = this.getDir("cache", MODE_PRIVATE);
        File[] files = dir.listFiles();
        for (File f : files) {
          f.delete();
        }
      }
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      // Gives the interrupted threads half a second before the engine and textures are torn down.
      Thread.sleep(500);
      org.andengine.f.e.a.b("Stopping engine");
      s.d();
      s.c();
      s.b();

      org.andengine.f.e.a.b("Detaching scene");
      scene.s();
      scene.r();

      org.andengine.f.e.a.b("Clearing caches");
      t.destroyDrawingCache();
      // Without a presentation there is no atlas to clear.
      if (atlas != null) {
        for (int i = 0; i < atlas.textureAtlases.length; i++) {
          atlas.textureAtlases[i].l();
          atlas.textureAtlases[i].g();
        }
        atlas.fontTexture.l();
        atlas.fontTexture.g();
      }

      org.andengine.f.e.a.b("Destroying engine.");
      s.e();
      // Waits two seconds before clearing s and t.
      Thread.sleep(2000);
      s = null;
      t = null;
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    org.andengine.f.e.a.b("Killing this activity");
    // The process is killed rather than finished, so every thread dies with it.
    android.os.Process.killProcess(android.os.Process.myPid());
  }

  @Override
  public final org.andengine.b.c.b b() {
    // Camera and options use width and height as set in onCreate, after any 90/270 swap.
    org.andengine.b.a.a_2 camera = new org.andengine.b.a.a_2(width, height);
    org.andengine.b.c.b engineOptions = new org.andengine.b.c.b(org.andengine.b.c.e.LANDSCAPE_FIXED, new org.andengine.b.c.a.c(width, height), camera);
    engineOptions.a().a();
    if (slides == null || !slides.highQuality) {
      engineOptions.a().b();
    }
    return engineOptions;
  }

  @Override
  protected final org.andengine.c.c.e c() {
    scene = new org.andengine.c.c.e();
    scene.a(new org.andengine.c.c.a.a((byte) 0));
    scene.A();

    // Without slides, only the empty scene is returned and atlas stays null.
    if (slides == null) {
      return scene;
    } else {
      this.atlas = new BlockRenderer(this, scene);
      return scene;
    }
  }

  public final void exitApp() {
    // Queues RefreshRunnable, gives it five seconds, then exits with status 2. An interrupted
    // sleep just exits sooner.
    a(new RefreshRunnable(this));
    try {
      Thread.sleep(5000);
    } catch (Exception e) {
    }

    System.exit(2);
  }

  @Override
  public void onBackPressed() {
    // The watch service is stopped first. stopThreads then kills the process and keeps the cache.
    stopService(new Intent(this, WatchService.class));
    stopThreads(false);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    org.andengine.f.e.a.b("OnCreate playerActivity");
    // Same thread policy relaxation as LoginActivity. The presentation is fetched on this thread
    // below.
    StrictMode.ThreadPolicy p = new StrictMode.ThreadPolicy.Builder().permitAll().build();
    StrictMode.setThreadPolicy(p);
    // Installed before the presentation is fetched and parsed, so crashes there reach
    // CrashHandler.
    Thread.UncaughtExceptionHandler h = new CrashHandler();
    Thread.setDefaultUncaughtExceptionHandler(h);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Hide the status bar.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    getApplication().setTheme(R.style.Theme_NoBackground);

    JSONObject json = ServiceClient.fetchPresentation(this);
    if (json != null) {
      slides = PresentationParser.parsePresentation(json);
      // A non-null message is shown instead of a presentation. slides is
      // then nulled, so onResume starts no threads and c() builds an empty scene.
      if (slides.message != null) {
        org.andengine.f.e.a.b(slides.message);
        // On an authentication failure, logout runs before the message is shown.
        if (slides.message.equals("Authentication Failure")) {
          AppUtils.clearKey(this);
          showMessage(getResources().getString(R.string.errorAuthenticationFailure));
        } else if (slides.message.equals("Geen presentatie geselecteerd.")) {
          showMessage(getResources().getString(R.string.waitingForPresentation));
        } else {
          showMessage(slides.message);
        }
        slides = null;
      } else {
        org.andengine.opengl.e.i.a = slides.highQuality;
        width = slides.width;
        height = slides.height;
        // A rotated presentation swaps the dimensions, e.g. 1920x1080 with rotation 90 becomes
        // 1080x1920.
        if (slides.rotation == 90 || slides.rotation == 270) {
          width = slides.height;
          height = slides.width;
        }
      }
    } else {
      showMessage(getResources().getString(R.string.errorCantReceivePresentation));
    }
    System.gc();
    // Called last, so width, height and slides hold their final values when the engine is set up.
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    org.andengine.f.e.a.b("onDestroy playerActivity");
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // super always sees the key. Only the I and menu keys return true; every other key
    // returns false.
    super.onKeyDown(keyCode, event);
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
        onBackPressed();
        break;
      case KeyEvent.KEYCODE_C: // Test assets, put 100 assets on the screen

        // The 100 atlases stay local to this case and are not kept in any field.
        final org.andengine.opengl.c.a.a.a_2[] mBitmapTextureAtlases = new org.andengine.opengl.c.a.a.a_2[100];

        for (int i = 0; i < 100; i++) {
          mBitmapTextureAtlases[i] = new org.andengine.opengl.c.a.a.a_2(j());
          mBitmapTextureAtlases[i].a(0, 0, mBitmapTextureAtlases[i].a(), mBitmapTextureAtlases[i].b());
          mBitmapTextureAtlases[i].f();
        }
        break;
      case KeyEvent.KEYCODE_I: // Test opening the GUI, opens the systems settings
        stopService(new Intent(this, WatchService.class));
        Intent intent = new Intent("android.settings.SETTINGS");
        startActivityForResult(intent, 0);
        handled = true;
        break;
      case KeyEvent.KEYCODE_N: // Navigate one slide back
        // Wraps around: with 5 pages, slide 0 goes back to 4, and slide 4 goes forward to 0. Before
        // the first slide is shown, it also goes to 4. Without a presentation, N and M do nothing.
        if (slides != null) showSlide(currentSlide <= 0 ? slides.pages.length - 1 : currentSlide - 1);
        break;
      case KeyEvent.KEYCODE_M: // Navigate one slide forward
        if (slides != null) showSlide(currentSlide + 1 == slides.pages.length ? 0 : currentSlide + 1);
        break;
      case KeyEvent.KEYCODE_R: // Stop everything, clear the cache and kill the process.
        stopThreads(true);
        break;
      case KeyEvent.KEYCODE_S: // Test the screen overlay asset that shows the current status of the different threads etc.
        // Toggles: the first press builds and attaches the overlay, the next detaches it and
        // clears the field. The texture is built once and reused.
        if (overlayTexture == null) {
          // Create the texture (only once)
          this.overlayTexture = new org.andengine.opengl.c.a.a.a_2(j(), 512, 512, this.pixelFormat, this.textureOptions);
        }
        if (overlay == null) {
          String text = "";
          // Check if online
          try {
            // Each check has its own try, so a failure only changes its own line.
            text += "Is Online: " + (AppUtils.isNetworkAvailable(this) ? "Yes" : "No");
          } catch (Exception e) {
            text += "Is Online: Failed to check";
          }
          // Check connection type
          try {
            NetworkInfo conn = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (conn != null && conn.isConnectedOrConnecting()) {
              text += "\r\nConnected using: " + conn.getTypeName();
              text += "\r\nExtra info: " + conn.getExtraInfo();
            }
          } catch (Exception e) {
          }
          // Check webservice up
          try {
            text += "\r\nWebservice: " + (ServiceClient.online ? "OK" : "Error");
          } catch (Exception e) {
            text += "\r\nWebservice: Failed to check";
          }
          // Check notification service up
          try {
            // notifier stays null until onResume runs with slides. The catch then reports this
            // check as failed.
            text += "\r\nNotification Service: " + (notifier.socket.isConnected() ? "OK" : "Error");
          } catch (Exception e) {
            text += "\r\nNotification Service: Failed to check";
          }
          // Check notification connection info
          try {
            text += "\r\nLocal ip: " + notifier.socket.getLocalAddress();
          } catch (Exception e) {
            text += "\r\nLocal ip: Failed to check";
          }
          // Check date of presentation stored
          try {
            text += "\r\nLast presentation update: " + ServiceClient.getPresentationDate(this);
          } catch (Exception e) {
            text += "\r\nLast presentation update: Failed to check";
          }
          // Check version apk
          try {
            text += "\r\n\r\nApp version: " + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
          } catch (Exception e) {
            text += "\r\n\r\nApp version: Failed to check";
          }
          // Check version android
          try {
            text += "\r\nAndroid version: " + Build.VERSION.RELEASE;
          } catch (Exception e) {
            text += "\r\nAndroid version: Failed to check";
          }
          // Check notification thread is running
          try {
            text += "\r\nNotification Thread: " + (this.notificationThread != null && this.notificationThread.isAlive() ? "Running" : "Stopped");
          } catch (Exception e) {
            text += "\r\nNotification Thread: Failed to check";
          }
          // Check slide thread is running
          try {
            text += "\r\nUpdate Slide Thread: " + (this.slideUpdateThread != null && this.slideUpdateThread.isAlive() ? "Running" : "Stopped");
          } catch (Exception e) {
            text += "\r\nUpdate Slide Thread: Failed to check";
          }
          // Check cleanup thread is running
          try {
            text += "\r\nCleanup Thread: " + (this.cleanupThread != null && this.cleanupThread.isAlive() ? "Running" : "Stopped");
          } catch (Exception e) {
            text += "\r\nCleanup Thread: Failed to check";
          }
          // Check engine thread is running
          try {
            text += "\r\nAndEngine Update Thread: " + (this.engineUpdateThread != null && this.engineUpdateThread.isAlive() ? "Running" : "Stopped");
          } catch (Exception e) {
            text += "\r\nAndEngine Update Thread: Failed to check";
          }
          // Check DPI/XHDPI mode
          try {
            text += "\r\nHigh quality: " + (slides.highQuality ? "Yes" : "No");
          } catch (Exception e) {
            text += "\r\nHigh quality: Failed to check";
          }
          // Check presentation resolution
          Display display = getWindowManager().getDefaultDisplay();
          try {
            text += "\r\nPresentation size: " + width + "x" + height + " (Real resolution: " + display.getWidth() + "x" + display.getHeight() + ")";
          } catch (Exception e) {
            text += "\r\nPresentation size: Failed to check";
          }
          // Check number of slides
          try {
            text += "\r\nNumber of slides: " + slides.pages.length + " (Current: " + (currentSlide + 1) + ")";
          } catch (Exception e) {
            text += "\r\nNumber of slides: Failed to check";
          }
          try {
            // The first entry is the font texture, then one per texture atlas in order.
            text += "\r\nAtlas loaded: " + ((atlas.fontTexture.c()) ? "Yes " : "No ");
            for (int i = 0; i < atlas.textureAtlases.length; i++) {
              text += (atlas.textureAtlases[i].c()) ? "Yes " : "No ";
            }
          } catch (Exception e) {
            text += "\r\nAtlas loaded: Failed to check";
          }
          // Failures here are ignored. If one happens before overlay is assigned, the next press
          // tries again.
          try {
            // Set the overlay layer
            this.overlay = new a_2(0, 0, this.width, this.height, i());
            this.overlay.a(999);
            this.overlay.e(0.6f);
            // Create the text
            Typeface font = TypefaceLoader.fromAsset(this, "fonts/arial.ttf");

            // Assign a font to the texture with a size.
            org.andengine.opengl.a.a_2 texture = new org.andengine.opengl.a.a_2(k(), overlayTexture, font, 30, Color.WHITE);

            // Load the font
            texture.b();

            // Create the text
            b_2 printText = new b_2(texture, text, i());

            overlay.b(printText);

            scene.b(overlay);
            scene.t();
          } catch (Exception e) {

          }
        } else {
          scene.c(overlay);
          overlay = null;
        }

        break;
      case KeyEvent.KEYCODE_MENU:
        // The player is finished before the settings screen opens.
        startActivity(new Intent(this, SettingsActivity.class));
        finish();
        handled = true;
        break;
      default:
        break;
    }
    return handled;
  }

  @Override
  public void onPause() {
    // Each handler thread is interrupted and nulled, so onResume and startSlideUpdateThread create
    // fresh ones.
    paused = true;
    org.andengine.f.e.a.b("onPause playerActivity");
    // Pause all handlers.
    if (slideUpdateThread != null && !slideUpdateThread.isInterrupted()) {
      slideUpdateThread.interrupt();
      slideUpdateThread = null;
    }
    if (notificationThread != null && !notificationThread.isInterrupted()) {
      notificationThread.interrupt();
      notificationThread = null;
    }
    if (cleanupThread != null && !cleanupThread.isInterrupted()) {
      cleanupThread.interrupt();
      cleanupThread = null;
    }
    super.onPause();
  }

  @Override
  public void onResume() {
    paused = false;
    org.andengine.f.e.a.b("onResume playerActivity");
    super.onResume();
    startService(new Intent(this, WatchService.class));
    // Without a presentation, no slide is shown and no thread is started.
    if (slides != null) {

      // The first slide is requested before the notification thread starts.
      showSlide(0);
      // A notification thread that survived the pause is interrupted before it is replaced.
      if (notificationThread != null && !notificationThread.isInterrupted()) {
        notificationThread.interrupt();
      }
      this.notifier = new PlayerSession(this);
      notificationThread = new Thread(new NotificationRunnable(this));
      notificationThread.start();
      cleanupThread = new Thread(new WatchdogRunnable(this, this));
      cleanupThread.start();
      // The navigation bar is hidden again on every resume.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
  }
}
