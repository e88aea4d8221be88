/* Stand-in for the drawing engine (not the real engine): the texture manager. */
package org.andengine.opengl.c;

public class TextureManager {
}
