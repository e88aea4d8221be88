/*
 * Keeps a line-based connection to the notification server alive on its own thread. It reconnects
 * after every drop or failure for as long as the shared PlayerSession's running flag holds and the
 * thread is not interrupted. The socket is kept on the session. handle calls highlightSlides
 * directly on this thread and posts start and retry tasks to the UI thread.
 */
package com.belvivia.deo.activity;

import com.belvivia.deo.net.PlayerSession;
import com.belvivia.deo.net.RetryTask;
import com.belvivia.deo.net.StartTask;
import com.belvivia.deo.utility.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

final class NotificationRunnable implements Runnable {
  /*
   * Listens to the notification server at streamUrl ("host:port"): sends the key as a line, then
   * reads "set <id> <data>", "start" and "retry" lines until the connection drops, and reconnects.
   */
  final PlayerActivity activity;

  NotificationRunnable(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    PlayerSession session = activity.notifier;
    while (session.running && !Thread.currentThread().isInterrupted()) {
      try {
        // The port is the text after the last colon, so "example:7000" gives host "example" and
        // port 7000.
        int colon = session.streamUrl.lastIndexOf(':');
        session.socket = new Socket();
        session.socket.connect(new InetSocketAddress(session.streamUrl.substring(0, colon),
            Integer.parseInt(session.streamUrl.substring(colon + 1))), 5000);
        // Short read timeouts let an interrupt end the thread.
        session.socket.setSoTimeout(500);
        Writer out = new OutputStreamWriter(session.socket.getOutputStream(), "UTF-8");
        out.write(AppUtils.getKey(activity) + "\n");
        out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(session.socket.getInputStream(), "UTF-8"));
        while (session.running && !Thread.currentThread().isInterrupted()) {
          String line;
          try {
            line = in.readLine();
          } catch (SocketTimeoutException e) {
            continue;
          }
          // A null line means the server closed the stream. Leaving the inner loop closes the
          // socket and reconnects after the pause.
          if (line == null) {
            break;
          }
          handle(session, line.trim());
        }
      } catch (IOException e) {
        org.andengine.f.e.a.b("Notification connection failed: " + e.getMessage());
      } finally {
        try {
          session.socket.close();
        } catch (IOException e) {
        }
      }
      try {
        // The 5 s pause comes after a clean disconnect as well as after a failure. An interrupt
        // here ends the thread at once.
        Thread.sleep(5000);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  private void handle(PlayerSession session, String line) {
    // A limit of 3 keeps spaces inside the data, so "set 7 a b" gives "set", "7" and "a b". A set
    // with fewer parts, or any other command, is ignored.
    String[] parts = line.split(" ", 3);
    if (parts[0].equals("set") && parts.length == 3) {
      activity.highlightSlides(parts[1], parts[2]);
    } else if (parts[0].equals("start")) {
      activity.runOnUiThread(new StartTask(session));
    } else if (parts[0].equals("retry")) {
      activity.runOnUiThread(new RetryTask(session));
    }
  }
}
