package com.belvivia.deo.utility;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads fonts from the assets or from a file. A font that can't be read gives Typeface.DEFAULT.
 */
public final class TypefaceLoader {

  public static Typeface fromAsset(Context context, String path) {
    try {
      return Typeface.createFromAsset(context.getAssets(), path);
    } catch (RuntimeException e) {
      return Typeface.DEFAULT;
    }
  }

  public static Typeface fromFile(String path) {
    try {
      return Typeface.createFromFile(path);
    } catch (RuntimeException e) {
      return Typeface.DEFAULT;
    }
  }
}
