/*
 * The host's part (not the app's): under Robolectric the device has no connected network, so the
 * host connects one, and it starts the service and notification stand-ins of this JVM. Nor does
 * the device load web pages or prepare videos: finishLoading does that part for a view.
 */
package deostub;

import android.content.Context;
import android.net.ConnectivityManager;
import android.media.MediaPlayer;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

  public static DeoService start() throws IOException {
    NotificationServer.shared();
    ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    return DeoService.shared();
  }

  /** The device's part for a view the app made: its web page finishes loading, or its video is prepared. */
  public static void finishLoading(View view) throws IOException {
    if (view instanceof WebView) {
      ShadowWebView web = shadowOf((WebView) view);
      web.getWebViewClient().onPageFinished((WebView) view, web.getLastLoadedUrl());
    } else if (view instanceof VideoView) {
      ShadowVideoView video = shadowOf((VideoView) view);
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getVideoPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
      MediaPlayer player = new MediaPlayer();
      player.setDataSource(video.getVideoPath());
      player.prepare();
      video.getOnPreparedListener().onPrepared(player);
    }
  }
}
