/* Stand-in for the drawing engine (not the real engine): the pixel formats. */
package org.andengine.opengl.c.b;

public enum a {
  RGBA_8888
}
