/*
 * Stand-in for the Deo service (not the real service): a small HTTP server on this machine that
 * answers the calls ServiceClient makes from a data folder (see stubs/data and the README):
 *   accounts.properties          email=password
 *   presentations/<email>.json   {"name": ..., "presentation": {...}}; "{server}" becomes this server
 *   calculations.json, extra.json, limits.txt
 *   media/<id>.*, shapes/<id>.*, charts/<id>.*, pies/<id>.*, files/<path>
 * It issues and remembers a key per device, records HasInteraction calls and forgets a key on
 * DetachDevice.
 */
package deostub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DeoService {
  private static DeoService shared;

  private final HttpServer server;
  /**
   * Volatile so that a folder set by setData from another thread is seen by the handler threads,
   * which read it afresh for each request.
   */
  private volatile File data;
  /** key -> email of the account it was issued to */
  private final Map<String, String> keys = new ConcurrentHashMap<String, String>();
  /** "HasInteraction slide=<n> reference=<n>" for each interaction reported */
  public final List<String> interactions = new CopyOnWriteArrayList<String>();

  public DeoService(File data) throws IOException {
    this.data = data;
    // Port 0 lets the system choose a free port, which serverUrl reads back; a backlog of 0 takes
    // the system default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    // Daemon threads keep the pool from holding the JVM open once the run ends.
    server.setExecutor(Executors.newCachedThreadPool(runnable -> {
      Thread thread = new Thread(runnable, "DeoService");
      thread.setDaemon(true);
      return thread;
    }));
    server.start();
  }

  /**
   * The service of this JVM, started once on the folder named by the property deo.data, with
   * deo.service pointing the player at it.
   */
  public static synchronized DeoService shared() throws IOException {
    // Checked under the class lock, so the server starts once and later calls return it even if
    // deo.data has changed since.
    if (shared == null) {
      shared = new DeoService(new File(System.getProperty("deo.data", "stubs/data")));
      System.setProperty("deo.service", shared.serverUrl() + "/Service.svc/");
    }
    return shared;
  }

  public String serverUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void setData(File data) {
    this.data = data;
  }

  /** Issues a key for the account, as Authenticate does for a device. */
  public String issueKey(String email) {
    String key = UUID.randomUUID().toString();
    keys.put(key, email);
    return key;
  }

  private void handle(HttpExchange exchange) throws IOException {
    try {
      String path = exchange.getRequestURI().getPath();
      Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
      if (path.startsWith("/files/")) {
        // Dropping the leading slash makes /files/a/b.png resolve to data/files/a/b.png.
        sendFile(exchange, new File(data, path.substring(1)));
      } else if (path.startsWith("/Service.svc/")) {
        call(exchange, path.substring("/Service.svc/".length()), query);
      } else {
        send(exchange, 404, "");
      }
    } catch (Exception e) {
      // Any failure becomes a 500 carrying its message; String.valueOf turns a null message into
      // "null", and finally closes the exchange in every case.
      e.printStackTrace();
      send(exchange, 500, String.valueOf(e.getMessage()));
    } finally {
      exchange.close();
    }
  }

  private void call(HttpExchange exchange, String name, Map<String, String> query) throws Exception {
    if (name.equals("Authenticate")) {
      Properties accounts = new Properties();
      try (FileInputStream in = new FileInputStream(new File(data, "accounts.properties"))) {
        accounts.load(in);
      }
      String email = query.getOrDefault("email", "");
      String password = accounts.getProperty(email);
      // An unknown email gives a null password and so an empty key; the answer is still 200 with
      // error "null", so a failed login shows only in the empty key.
      String key = password != null && password.equals(query.get("pass")) ? issueKey(email) : "";
      send(exchange, 200, new JSONObject().put("error", "null").put("key", key).toString());
      return;
    }
    // A missing or unknown key leaves email null, which is what the checks below test.
    String email = keys.get(query.getOrDefault("key", ""));
    if (name.equals("RetrievePresentation")) {
      JSONObject answer = new JSONObject().put("error", "null").put("name", "null").put("data", "null");
      File file = email == null ? null : new File(data, "presentations/" + email + ".json");
      if (email == null) {
        answer.put("error", "Authentication Failure");
      } else if (!file.exists()) {
        answer.put("error", "No presentation set");
      } else {
        // The placeholder is replaced before parsing, so links in the presentation point at this
        // server's own port.
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{server}", serverUrl());
        JSONObject presentation = new JSONObject(text);
        answer.put("name", presentation.getString("name"));
        // The presentation object is stored as a JSON string nested inside the answer, not as an
        // object.
        answer.put("data", presentation.getJSONObject("presentation").toString());
      }
      send(exchange, 200, answer.toString());
    } else if (email == null) {
      send(exchange, 403, "");
    } else if (name.equals("RetrieveMedia")) {
      sendFile(exchange, byId("media", query.get("mediaId")));
    } else if (name.equals("RetrieveShape")) {
      sendFile(exchange, byId("shapes", query.get("shapeId")));
    } else if (name.equals("RetrieveChart")) {
      sendFile(exchange, byId("charts", query.get("chartId")));
    } else if (name.equals("RetrievePie")) {
      sendFile(exchange, byId("pies", query.get("pieId")));
    } else if (name.equals("RetrieveCalculations")) {
      sendFile(exchange, new File(data, "calculations.json"));
    } else if (name.equals("RetrieveExtra")) {
      sendFile(exchange, new File(data, "extra.json"));
    } else if (name.equals("GetPreferedLimits")) {
      sendFile(exchange, new File(data, "limits.txt"));
    } else if (name.equals("HasInteraction")) {
      interactions.add("HasInteraction slide=" + query.get("slide") + " reference=" + query.get("reference"));
      send(exchange, 200, "");
    } else if (name.equals("DetachDevice")) {
      // Later calls with this key find no email and get 403, or an Authentication Failure from
      // RetrievePresentation.
      keys.remove(query.get("key"));
      send(exchange, 200, "");
    } else {
      send(exchange, 404, "");
    }
  }

  /** The file in folder whose name is the id with any extension. */
  private File byId(String folder, String id) {
    // The prefix id plus a dot makes id 7 match 7.png but not 70.png; with several matches, the
    // first one listed wins.
    File[] files = new File(data, folder).listFiles((dir, name) -> name.startsWith(id + "."));
    // With no folder or no match, this falls back to a file named exactly by the id, which
    // sendFile answers with 404 if it does not exist.
    return files == null || files.length == 0 ? new File(data, folder + "/" + id) : files[0];
  }

  private static void sendFile(HttpExchange exchange, File file) throws IOException {
    if (!file.isFile()) {
      send(exchange, 404, "");
      return;
    }
    // Cut to whole seconds because HTTP dates carry none: a file changed at 12:00:00.750 compares
    // as 12:00:00, so a header giving 12:00:00 yields 304.
    long modified = file.lastModified() / 1000 * 1000;
    Date since = parseDate(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
    if (since != null && modified <= since.getTime()) {
      exchange.sendResponseHeaders(304, -1);
      return;
    }
    exchange.getResponseHeaders().set("Last-Modified", httpDate().format(new Date(modified)));
    byte[] body = Files.readAllBytes(file.toPath());
    // A length of -1 tells HttpServer to send no body, which an empty file needs; a length of 0
    // would mean chunked encoding.
    exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static void send(HttpExchange exchange, int status, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }

  private static SimpleDateFormat httpDate() {
    SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    return format;
  }

  /** An HTTP date; a date cut short after the minutes, as some clients send, counts to the minute. */
  private static Date parseDate(String text) {
    if (text == null) {
      return null;
    }
    SimpleDateFormat format = httpDate();
    // Parsing with a ParsePosition returns null on failure instead of throwing, which lets the
    // shorter pattern be tried next.
    Date date = format.parse(text, new ParsePosition(0));
    if (date == null) {
      // A header ending at 12:30 parses as 12:30:00 GMT, so any file changed within that minute
      // counts as newer.
      format.applyPattern("EEE, dd MMM yyyy HH:mm");
      date = format.parse(text, new ParsePosition(0));
    }
    return date;
  }

  private static Map<String, String> parseQuery(String raw) {
    Map<String, String> query = new HashMap<String, String>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        int equals = pair.indexOf('=');
        // Pairs with no equals sign or an empty name are skipped, and a repeated name keeps its
        // last value.
        if (equals > 0) {
          query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
              URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
      }
    }
    return query;
  }
}
