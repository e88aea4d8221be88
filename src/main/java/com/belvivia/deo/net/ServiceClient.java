/*
 * Static client for the service's HTTP API that builds request URLs from baseUrl and the key
 * returned by AppUtils.getKey, and serves most responses through a disk cache in the app-private
 * "cache" directory. cacheFile is the hub: it names each cached file by the MD5 hex of its URL
 * plus an extension, and downloads it again when the network is up and the copy is older than a
 * TTL in minutes, or when the TTL is 0. loadCachedBytes reads that file back, the bitmap fetchers
 * decode it with downsampling, and the JSON helpers parse it. The static state they share is the
 * in-process download times, the override map merged by buildVariables, and the online flag.
 */
package com.belvivia.deo.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.belvivia.deo.utility.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Helper class to call the Deo service RESTful API
 */
public final class ServiceClient {

    /**
     * Most endpoint names are appended straight after this value, so it has to end with a slash;
     * it is read once, from the deo.service system property, when the class loads.
     */
    private static String baseUrl = System.getProperty("deo.service", "https://services.vendor.example/displayprod/Service.svc/");
    /**
     * Shared HTTP-date formatter; cacheFile sets its zone to GMT before each use, both for the
     * If-Modified-Since value and for parsing Last-Modified.
     */
    private static SimpleDateFormat httpDateFormat = new SimpleDateFormat(
            "EEE, dd MMM yyyy HH:mm:ss z",
            Locale.ENGLISH);
    /**
     * Maps a cache file name (hash plus extension) to its download time in millis, kept as a
     * String, for this process only. cacheFile prefers it over the file's mtime because a download
     * sets the mtime to the server's Last-Modified, which can be long past; without it a
     * just-fetched file with an old Last-Modified would look expired and be fetched again on the
     * next call.
     */
    private static Hashtable cachedTimestamps = new Hashtable();
    /**
     * Values set through putOverride; buildVariables applies them last so they replace same-named
     * server values.
     */
    private static Hashtable overrides = new Hashtable();

    /**
     * Set true once a cacheFile or requestUncachedJson connection returns headers, whatever the
     * status, and false when either hits an exception; calls that make no request leave it
     * unchanged.
     */
    public static boolean online = false;

    /**
     * Returns the rounded ratio of the image's shorter side to the matching target side, or 1 when
     * the image fits inside width by height. Example: 3000x2000 against 1024x1024 is landscape, so
     * round(2000/1024) = round(1.95) = 2. A very narrow 100x5000 image gives round(100/1024) = 0,
     * which BitmapFactory treats like 1.
     */
    private static int computeSampleSize(BitmapFactory.Options o, int width, int height) {
        int based = 1;
        try {
            int actualHeight = o.outHeight;
            int actualWidth = o.outWidth;
            if (actualHeight > height || actualWidth > width) {
                if (actualWidth > actualHeight) {
                    based = Math.round(((float) actualHeight / (float) height));
                } else {
                    based = Math.round(((float) actualWidth / (float) width));
                }
            }
        } catch (Exception e) {
        }
        return based;
    }

    /**
     * Shape image at the given size, cached for 24*60 = 1440 minutes; width and height are part of
     * the URL, so each size is a separate cache entry. Returns null when nothing could be loaded
     * or decoded.
     */
    public static Bitmap fetchShape(Context context, int id, int width, int height) {
        String url = String.format(baseUrl + "RetrieveShape?key=%s&shapeId=%s&width=%s&height=%s", AppUtils.getKey(context), id, width, height);
        Bitmap result = null;
        byte[] data = loadCachedBytes(context, url, 24*60);
        if (data != null) {
            result = decodeScaledBitmap(data, width, height);
        }
        return result;
    }

    public static Bitmap fetchTemplateBitmap(Context context, String url, int width, int height) {
        // Fills the WIDTH and HEIGHT placeholders, e.g. a url ending "w=WIDTH&h=HEIGHT" with 800
        // and 600 becomes "w=800&h=600"; the filled url is also the cache key.
        String nurl = url.replace("WIDTH", String.valueOf(width));
        nurl = nurl.replace("HEIGHT", String.valueOf(height));
        Bitmap result = null;
        // Any url containing "Transit" is refreshed after 1 minute, all others after 5.
        int cacheTime = (nurl.contains("Transit") ? 1 : 5);
        byte[] data = loadCachedBytes(context, nurl, cacheTime);
        if (data != null) {
            result = decodeScaledBitmap(data, width, height);
        }
        return result;
    }

    /**
     * Decodes in two passes, bounds first and then pixels with a sample size chosen from those
     * bounds, so large images shrink while decoding instead of after. Returns null when the bytes
     * are not a decodable image or an exception occurs.
     */
    private static Bitmap decodeScaledBitmap(byte[] data, int width, int height) {
        Bitmap bitmap = null;
        try {
            // One 16 KB scratch buffer serves both decode passes through inTempStorage.
            byte[] temp = new byte[16384];
            //Decode image size
            BitmapFactory.Options options_size = new BitmapFactory.Options();
            options_size.inTempStorage = temp;
            options_size.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
            // memory is allocated.
            BitmapFactory.decodeByteArray(data, 0, data.length, options_size);

            //Find the correct scale value.
            int IMAGE_MAX_SIZE = 2040;

            // Sources wider or taller than 2040 pixels are sampled against a fixed 1024x1024
            // whatever the requested size: 4000x3000 gives round(3000/1024) = 3.
            if ((options_size.outWidth > IMAGE_MAX_SIZE) || (options_size.outHeight > IMAGE_MAX_SIZE)) {
                options_size.inSampleSize = computeSampleSize(options_size, 1024, 1024);
            } else {
                // Smaller sources are sampled against the requested size only if they exceed it;
                // otherwise inSampleSize keeps its default and the image decodes at full size.
                if ((options_size.outWidth > width) || (options_size.outHeight > height)) {
                    options_size.inSampleSize = computeSampleSize(options_size, width, height);
                }
            }

            // Decode with inSampleSize
            options_size.inJustDecodeBounds = false;
            options_size.inPurgeable = true;
            options_size.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options_size);
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /*
     * Returns the date the presentation was last cached, or "None"
     */
    public static String getPresentationDate(Context context) {
        // Returns the cached file's mtime, which cacheFile sets to the server's Last-Modified when
        // that header was sent, so this can be the server's date rather than the download time; a
        // missing file or an unknown package gives "None".
        String result = "None";
        try {
            PackageInfo manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String url = String.format(baseUrl + "RetrievePresentation?key=%s&version=%s", AppUtils.getKey(context), manager.versionCode);
            // The lookup finds the file only because this URL matches the versioned one built by
            // fetchPresentation, and cacheFile names that file md5Hex(url) with an empty
            // extension.
            String key = md5Hex(url);
            File cachedir = context.getDir("cache", Context.MODE_PRIVATE);
            File result_file  = new File(cachedir.getAbsolutePath() + File.separator + key);
            if (result_file.exists()) {
                Long lastUpdateTimestamp = result_file.lastModified();
                SimpleDateFormat lsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                // Formatted in the device's default zone and locale.
                result = lsdf.format(new Date(lastUpdateTimestamp));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /*
     * Returns the local device file path from a media url, if possible
     */
    public static String getMediaPath(Context context, int id) {
        // Fetches or refreshes the media with a 3600-minute TTL and returns its cache path, or
        // null when no copy exists; loadCachedBytes reads the whole file and only the null check
        // is used. getMediaFile uses the same URL with a ".mp4" suffix, so the two keep separate
        // copies.
        String url = String.format(baseUrl + "RetrieveMedia?key=%s&mediaId=%s", AppUtils.getKey(context), id);
        String result = null;
        byte[] data = loadCachedBytes(context, url, 3600);
        if (data != null) {
            String key = md5Hex(url);
            File cachedir = context.getDir("cache", Context.MODE_PRIVATE);
            result  = cachedir.getAbsolutePath() + File.separator + key;
        }
        return result;
    }

    /*
     * Loads a file from the remote server and stores it in the local
     * cache folder. If it's already present in the cache it will not
     * be downloaded, unless the timestamp check returns a true value
     */
    public static String cacheFile(Context context, String fileurl, int cacheTTL, String ext) {
        // The name is the 32-character MD5 hex of the URL plus ext, so the same URL with different
        // extensions maps to different files.
        String key = md5Hex(fileurl);
        File cachedir = context.getDir("cache", Context.MODE_PRIVATE);
        String file = key+ext;
        File cached_file  = new File(cachedir.getAbsolutePath() + File.separator + file);
        // The body is written to this -tmp file and moved into place only after the copy loop
        // finishes, so a transfer that fails midway leaves the previous copy untouched.
        File cached_file_tmp  = new File(cachedir.getAbsolutePath() + File.separator + file+"-tmp");
        // 0 for a missing file, so any TTL treats it as expired.
        Long lastUpdateTimestamp = (long)0;
        if (cached_file.exists()) {
            lastUpdateTimestamp = cached_file.lastModified();
        }

        Long time = lastUpdateTimestamp;

        // A download recorded earlier in this process takes precedence over the mtime.
        if (cachedTimestamps.containsKey(file)) {
            time = Long.parseLong((String)cachedTimestamps.get(file));
        }

        // Cutoff time in millis, now minus cacheTTL minutes: with TTL 5, a copy fetched more than
        // 300000 ms ago is fetched again. TTL 0 always refetches through the explicit check.
        Long isExpired = (System.currentTimeMillis() - cacheTTL * 1000L * 60L);
        // Offline, or with a fresh copy, no request is made and the path is returned whether or
        // not the file exists, so callers have to check for it.
        if (AppUtils.isNetworkAvailable(context)) {
            if (time < isExpired || cacheTTL == 0) {
                try {
                    URL url = new URL(fileurl);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // This static call changes the default for HttpURLConnection objects created
                    // afterwards anywhere in the process, not only for requests made here.
                    HttpURLConnection.setFollowRedirects(false);
                    httpDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));
                    // The request is conditional only when a copy exists; the date sent is its
                    // mtime, which after an earlier download is the server's own Last-Modified.
                    if (cached_file.exists()) {
                        String t = httpDateFormat.format(new Date(lastUpdateTimestamp));
                        conn.addRequestProperty("If-Modified-Since", t.substring(0, t.length() - 6)); // chomp
                    }
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(15000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    String lastmod = conn.getHeaderField("Last-Modified");
                    online = true;
                    // Only a 200 replaces the file; a 304 or any other status leaves both the file
                    // and cachedTimestamps as they were, so the next call with the network up
                    // requests it again.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        try (InputStream is = conn.getInputStream(); FileOutputStream os = new FileOutputStream(cached_file_tmp)) {
                            byte[] buffer = new byte[1024];
                            int len;
                            // read returns -1 at end of stream; the loop also stops on a 0-byte
                            // read.
                            while ((len = is.read(buffer)) > 0) {
                                os.write(buffer, 0, len);
                            }
                        }
                        // The old copy is deleted before the rename moves the new one into its
                        // place.
                        if (cached_file.exists()) {
                            cached_file.delete();
                        }
                        cached_file_tmp.renameTo(cached_file);
                        // Grants read permission to everyone, not only the owning app.
                        cached_file.setReadable(true, false);
                        if (lastmod != null) {
                            // Stamps the file with the server's Last-Modified, parsed with the GMT
                            // formatter; if that parse throws, the new file is already in place
                            // but the download time below is not recorded and online becomes
                            // false.
                            cached_file.setLastModified(httpDateFormat.parse(lastmod).getTime());
                        }
                        // Records the real download time, which the next freshness check uses
                        // instead of the mtime set above.
                        cachedTimestamps.put(file, String.valueOf(System.currentTimeMillis()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    online = false;
                }
            }
        }
        // Always the expected path, whether or not anything was downloaded or the file exists.
        return cached_file.getAbsolutePath();
    }

    /**
     * Lowercase MD5 hex of the string's bytes in the platform default charset, 32 characters; an
     * empty string if the digest cannot be computed.
     */
    private static String md5Hex(String message) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] data = md.digest(message.getBytes());
            StringBuffer hash = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // OR-ing in 0x100 forces three hex digits, so substring(1, 3) keeps two, including
                // a leading zero: byte 0x0a becomes 0x10a, "10a", then "0a".
                int b = (data[i] & 0xFF) | 0x100;
                hash.append(Integer.toHexString(b).substring(1, 3));
            }
            result = hash.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reports the interaction as a GET through cacheFile with TTL 0, so it is sent only when the
     * network is available, and the response body is kept in the cache under the URL's hash.
     */
    public static void logInteraction(Context context, int slideNo, int reference) {
        String url = String.format(baseUrl + "HasInteraction?key=%s&slide=%s&reference=%s", AppUtils.getKey(context), slideNo, reference);
        cacheFile(context, url, 0, "");
    }

    /**
     * POSTs text as the form field "data" to a fixed logging URL outside baseUrl, with only the
     * key in the query; failures are printed and otherwise ignored.
     */
    public static void logMessage(Context context, String text) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            String url = String.format("https://display.vendor.example/Service/DirectLogMessage?key=%s", AppUtils.getKey(context));
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
            nameValuePairs.add(new BasicNameValuePair("data", text));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            httpClient.execute(httpPost);
            httpClient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replacing an existing entry behaves like a plain put; as with any Hashtable, a null key or
     * value throws NullPointerException.
     */
    public static void putOverride(String key, String value) {
        if (overrides.get(key) != null) {
            overrides.remove(key);
        }
        overrides.put(key, value);
    }

    /**
     * Signs in with URL-encoded credentials and the device's ANDROID_ID, bypassing the cache, and
     * stores the returned key in the deoPREFS preferences. Returns true on success and false when
     * the response is missing or lacks a usable key; when the server reports an error, it clears
     * the stored key and throws that message as an undeclared Exception.
     */
    public static boolean authenticate(Context context, String username, String password, String description) {
        // ANDROID_ID goes into the URL without encoding.
        String androidId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        SharedPreferences deoSettings = context.getSharedPreferences("deoPREFS", Context.MODE_PRIVATE);
        String enc_username = "";
        try {
            enc_username = URLEncoder.encode(username, "utf-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        String enc_password = "";
        try {
            enc_password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        String enc_deviceDesc = "";
        try {
            enc_deviceDesc = URLEncoder.encode(description, "utf-8");
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
        }
        String url = String.format(baseUrl + "Authenticate?email=%s&pass=%s&deviceId=%s&description=%s", enc_username, enc_password, androidId, enc_deviceDesc);
        boolean result = false;
        JSONObject json = requestUncachedJson(context, url);
        String error = null;
        String key = null;
        try {
            // error is read first; if it is absent, or json is null, the exception skips reading
            // key, leaving both null and the method returning false.
            error = json.getString("error");
            key = json.getString("key");
        } catch (Exception e) {
        }
        // A JSON null error field reads back as the string "null", which marks success. error is
        // non-null whenever key is, since key is only read after error, so the equals call cannot
        // fail.
        if ((key != null) && !key.equals("") && error.equals("null")) {
            SharedPreferences.Editor editor = deoSettings.edit();
            editor.putString("key", key);
            // commit writes the key before this method returns true.
            editor.commit();
            result = true;
        } else {
            if (error != null && !error.equals("null")) {
                AppUtils.clearKey(context);
                // sneakyThrow throws by itself; the throw keyword only lets the compiler see that
                // this branch ends.
                throw sneakyThrow(new Exception(error));
            }
        }
        return result;
    }

    /**
     * Refreshes through cacheFile with an empty extension, then reads the whole file; returns null
     * when the file does not exist or reading fails.
     */
    public static byte[] loadCachedBytes(Context context, String url, int cacheTTL) {
        byte[] result = null;
        String data = cacheFile(context, url, cacheTTL, "");
        File file = new File(data);

        try {
            if (file.exists()) {
                FileInputStream ffis = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                ffis.read(bytes);
                ffis.close();
                result = bytes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Chart image with a 5-minute TTL; as in the other fetchers, the size is part of the URL and
     * the cache key.
     */
    public static Bitmap fetchChart(Context context, int id, int width, int height) {
        String url = String.format(baseUrl + "RetrieveChart?key=%s&chartId=%s&width=%s&height=%s", AppUtils.getKey(context), id, width, height);
        Bitmap result = null;
        byte[] data = loadCachedBytes(context, url, 5);
        if (data != null) {
            result = decodeScaledBitmap(data, width, height);
        }
        return result;
    }

    /**
     * Same URL as getMediaPath, cached with a ".mp4" extension and a 3600-minute TTL; returns the
     * path even when nothing could be downloaded.
     */
    public static String getMediaFile(Context context, int id) {
        String url = String.format(baseUrl + "RetrieveMedia?key=%s&mediaId=%s", AppUtils.getKey(context), id);
        return cacheFile(context, url, 3600, ".mp4");
    }

    /**
     * Requests the presentation for this app's versionCode; if the package lookup fails, the URL
     * without a version is used, which is a different cache file. Through requestJson the TTL is
     * 0, so it is requested again whenever the network is up, and the cached copy is parsed
     * otherwise.
     */
    public static JSONObject fetchPresentation(Context context) {
        JSONObject result = null;
        PackageInfo manager;
        try {
            manager = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String url = String.format(baseUrl + "RetrievePresentation?key=%s&version=%s", AppUtils.getKey(context), manager.versionCode);
            result = requestJson(context, url);
        } catch (PackageManager.NameNotFoundException e) {            
            String url = String.format(baseUrl + "RetrievePresentation?key=%s", AppUtils.getKey(context));
            result = requestJson(context, url);
        }
        return result;
    }

    /**
     * Reads the URL through the cache with TTL 0 and parses it in the platform charset; returns
     * null when nothing is cached or the text is not a JSON object.
     */
    private static JSONObject requestJson(Context context, String url) {
        JSONObject result = null;
        byte[] data = loadCachedBytes(context, url, 0);
        if (data != null) {
            String page = new String(data);
            try {
                result = new JSONObject(page);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * First deletes the file cacheFile would use for this URL, then fetches straight into memory.
     * Returns null on a non-200 status, where online stays true, or on any exception, where it
     * becomes false.
     */
    private static JSONObject requestUncachedJson(Context context, String url) {
        JSONObject result = null;
        new File(context.getDir("cache", Context.MODE_PRIVATE), md5Hex(url)).delete();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Unlike cacheFile, this disables redirects on this connection only.
            conn.setInstanceFollowRedirects(false);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.connect();
            online = true;
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                try (InputStream is = conn.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = is.read(buffer)) > 0) {
                        os.write(buffer, 0, len);
                    }
                }
                result = new JSONObject(new String(os.toByteArray()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            online = false;
        }
        return result;
    }

    /**
     * Pie image with a 5-minute TTL, keyed by id and size.
     */
    public static Bitmap fetchPie(Context context, int id, int width, int height) {
        String url = String.format(baseUrl + "RetrievePie?key=%s&pieId=%s&width=%s&height=%s", AppUtils.getKey(context), id, width, height);
        Bitmap result = null;
        byte[] data = loadCachedBytes(context, url, 5);
        if (data != null) {
            result = decodeScaledBitmap(data, width, height);
        }
        return result;
    }

    /**
     * Raw presentation text from the URL without a version, cached for 5 minutes; it shares a
     * cache file only with fetchPresentation's fallback URL, not with its versioned one.
     */
    public static String getPresentationJson(Context context) {
        String result = null;
        String url = String.format(baseUrl + "RetrievePresentation?key=%s", AppUtils.getKey(context));
        byte[] data = loadCachedBytes(context, url, 5);
        if (data != null) {
            result = new String(data);
        }
        return result;
    }

    /**
     * Media as a bitmap at the given size, cached for 1440 minutes; the size parameters make this
     * URL and cache entry distinct from getMediaPath's.
     */
    public static Bitmap fetchMedia(Context context, int id, int width, int height) {
        String url = String.format(baseUrl + "RetrieveMedia?key=%s&mediaId=%s&width=%s&height=%s", AppUtils.getKey(context), id, width, height);
        Bitmap result = null;
        byte[] data = loadCachedBytes(context, url, 60 * 24);
        if (data != null) {
            result = decodeScaledBitmap(data, width, height);
        }
        return result;
    }

    /**
     * Builds the placeholder table: calculations keyed by id, e.g. id 7 as "$7$", then extras
     * keyed by name as "$name$", then "$random$", then overrides. Each later source replaces
     * same-keyed earlier entries.
     */
    public static Hashtable buildVariables(Context context) {
        Hashtable result = new Hashtable();
        try {
            // If nothing is cached, new String(null) throws and this whole block is skipped; a
            // malformed entry stops the block but keeps the entries already added.
            String calculations = new String(loadCachedBytes(context,String.format(baseUrl+"RetrieveCalculations?key=%s",AppUtils.getKey(context)), 5));
            JSONArray jCalcs = new JSONArray(calculations);
            for (int i = 0; i < jCalcs.length(); i++) {
                JSONObject calc = jCalcs.getJSONObject(i);
                result.put("$" + String.valueOf(calc.getInt("id")) + "$", calc.getString("data"));
            }
        } catch (Exception e) {
        }
        try {
            String extra = new String(loadCachedBytes(context,String.format(baseUrl+"RetrieveExtra?key=%s",AppUtils.getKey(context)), 5));
            JSONArray jExtra = new JSONArray(extra);
            for (int i = 0; i < jExtra.length(); i++) {
                JSONObject value = jExtra.getJSONObject(i);
                result.put("$" + value.getString("name") + "$", value.getString("data"));
            }
        } catch (Exception e) {
        }
        // A new random number on every call.
        result.put("$random$", String.valueOf(Math.random()));
        Set<Map.Entry<String,String>> set = overrides.entrySet();
        // Override keys are used as given, so they replace a variable only when they include the
        // dollar signs.
        for (Map.Entry<String,String> entry : set) {
            if (result.get(entry.getKey()) != null) {
                result.remove(entry.getKey());
            }
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    /**
     * Sends the API level and the URL-encoded device build fields with a TTL of 0, and returns the
     * response text, or null when none is cached.
     */
    public static String getPreferredLimits(Context context) throws UnsupportedEncodingException {
        int api = Build.VERSION.SDK_INT;
        String model = android.os.Build.MODEL;
        String device = android.os.Build.DEVICE;
        String hardware = android.os.Build.HARDWARE;
        String build_type = android.os.Build.TYPE;
        String host = android.os.Build.HOST;
        String display = android.os.Build.DISPLAY;
        String board = android.os.Build.BOARD;
        String cpu = android.os.Build.CPU_ABI;

        String url = String.format(baseUrl + "GetPreferedLimits?key=%s&version=%s&model=%s&device=%s&hardware=%s&type=%s&hostname=%s&display=%s&board=%s&cpu=%s",
                AppUtils.getKey(context), api, URLEncoder.encode(model, "UTF-8"),
                URLEncoder.encode(device, "UTF-8"), URLEncoder.encode(hardware, "UTF-8"),
                URLEncoder.encode(build_type, "UTF-8"), URLEncoder.encode(host, "UTF-8"),
                URLEncoder.encode(display, "UTF-8"), URLEncoder.encode(board, "UTF-8"),
                URLEncoder.encode(cpu, "UTF-8"));
        String result = null;
        byte[] data = loadCachedBytes(context, url, 0);
        if (data != null) {
            result = new String(data);
        }
        return result;
    }

    /*
     * Detaches this device from the service
     */
    public static void detachDevice(Context context) {
        // The key is read before it is cleared so it can go into the request; it is cleared even
        // when the request was skipped or failed, since cacheFile reports neither.
        String key = AppUtils.getKey(context);
        String url = String.format(ServiceClient.baseUrl + "DetachDevice?key=%s", key);
        ServiceClient.cacheFile(context, url, 0, "");
        AppUtils.clearKey(context);
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the Throwable is rethrown unchanged; at the call
        // site T is inferred as an unchecked type, which is why authenticate needs no throws
        // clause.
        throw (T) thrown;
    }
}
