/* Stand-in for the drawing engine (not the real engine): the type of the easing functions. */
package org.andengine.f.h.a;

public interface s {
}
