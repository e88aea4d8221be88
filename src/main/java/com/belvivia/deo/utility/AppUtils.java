/*
 * Reads and removes the device key in private preferences. getKey gives null when no key is
 * stored, and isAuthenticated also treats an empty key as logged out. clearKey commits
 * synchronously, so a following getKey sees null. isNetworkAvailable needs an active network that
 * is connected.
 */
package com.belvivia.deo.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device key that ServiceClient.authenticate stores in the "deoPREFS" preferences, and the
 * network state.
 */
public final class AppUtils {

  public static String getKey(Context context) {
    return context.getSharedPreferences("deoPREFS", Context.MODE_PRIVATE).getString("key", null);
  }

  public static boolean isAuthenticated(Context context) {
    String key = getKey(context);
    return key != null && key.length() > 0;
  }

  public static void clearKey(Context context) {
    context.getSharedPreferences("deoPREFS", Context.MODE_PRIVATE).edit().remove("key").commit();
  }

  public static boolean isNetworkAvailable(Context context) {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
