/*
 * Checks ServiceClient.cacheFile, which returns the path of a local copy of a url and refreshes
 * that copy from the service according to the modification times and the TTL argument. The served
 * file's modification time is set by hand so that each fetch's outcome is known in advance.
 */
package com.belvivia.deo.net;

import com.belvivia.deo.Support;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {

  /**
   * Reads the cached copy as UTF-8; ".txt" is the extension handed to cacheFile.
   */
  static String cached(String url, int ttl) throws Exception {
    return new String(Files.readAllBytes(new File(ServiceClient.cacheFile(RuntimeEnvironment.getApplication(), url, ttl, ".txt")).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void aCachedFileIsKeptWhileUnchangedAndFetchedAgainOnceNewer() throws Exception {
    Support.start();
    String url = Support.service.serverUrl() + "/files/text/news.txt";
    File served = new File(Support.data, "files/text/news.txt");
    // Truncated to a whole minute ten minutes back, so the time survives the whole-second
    // precision of HTTP dates.
    long minute = (System.currentTimeMillis() / 60000 - 10) * 60000;
    served.setLastModified(minute);
    assertEquals("Nieuws van vandaag", cached(url, 0));

    // not modified since: 304 keeps the cached file
    Support.write("files/text/news.txt", "Nieuw");
    // Writing the new content changed the modification time, so it is set back to the same minute
    // as before.
    served.setLastModified(minute);
    assertEquals("Nieuws van vandaag", cached(url, 0));
    // a TTL of 0 fetches a newer file at once
    served.setLastModified(minute + 120000);
    assertEquals("Nieuw", cached(url, 0));
    // within its TTL the cached file is used as it is
    Support.write("files/text/news.txt", "Later");
    // With a TTL of 60 the copy is not checked again, so "Later" is not seen.
    assertEquals("Nieuw", cached(url, 60));
  }
}
