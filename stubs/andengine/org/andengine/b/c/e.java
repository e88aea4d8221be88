/* Stand-in for the drawing engine (not the real engine): the screen orientations. */
package org.andengine.b.c;

public enum e {
  LANDSCAPE_FIXED
}
