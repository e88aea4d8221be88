/* Stand-in for the drawing engine (not the real engine): the vertex buffer object manager. */
package org.andengine.opengl.d;

public class e {
}
