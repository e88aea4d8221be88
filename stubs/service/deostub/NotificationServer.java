/*
 * Stand-in for the notification server (not the real server): accepts players on this machine,
 * reads the key line each sends, and sends them the lines it is given.
 */
package deostub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationServer {
  private static NotificationServer shared;

  private final ServerSocket serverSocket;
  private final List<Writer> players = new CopyOnWriteArrayList<Writer>();
  /** The key line of each player that connected. */
  public final List<String> keys = new CopyOnWriteArrayList<String>();

  public NotificationServer() throws IOException {
    serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    Thread acceptor = new Thread(this::accept, "NotificationServer");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  /** The server of this JVM, started once, with deo.notify pointing the player at it. */
  public static synchronized NotificationServer shared() throws IOException {
    if (shared == null) {
      shared = new NotificationServer();
      System.setProperty("deo.notify", "127.0.0.1:" + shared.serverSocket.getLocalPort());
    }
    return shared;
  }

  private void accept() {
    try {
      while (true) {
        Socket socket = serverSocket.accept();
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String key = in.readLine();
        players.add(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
        keys.add(key);
      }
    } catch (IOException e) {
      // the server socket closed
    }
  }

  /** Sends a line to every connected player; a player that has gone is dropped. */
  public void send(String line) {
    for (Writer player : players) {
      try {
        player.write(line + "\n");
        player.flush();
      } catch (IOException e) {
        players.remove(player);
      }
    }
  }

  /** Waits until a player has connected with the given key. */
  public boolean awaitPlayer(String key, long millis) throws InterruptedException {
    long end = System.currentTimeMillis() + millis;
    while (!keys.contains(key) && System.currentTimeMillis() < end) {
      Thread.sleep(20);
    }
    return keys.contains(key);
  }
}
