/* Stand-in for the drawing engine (not the real engine): the texture options. */
package org.andengine.opengl.c;

public class f {
  public static final f f = new f();
}
