/* Stand-in for the drawing engine (not the real engine): the font manager. */
package org.andengine.opengl.a;

public class FontManager {
}
