/* Stand-in for the drawing engine (not the real engine): the base of the entity modifiers. A modifier
 * holds its arguments and animates nothing; once registered with g() set, it counts as finished
 * (and unregistered) when its duration has passed. */
package org.andengine.c.a;

public abstract class f {
  public final float duration;
  public boolean autoUnregister;
  public long registeredAt;

  protected f(float duration) {
    this.duration = duration;
  }

  /** A copy of this modifier. */
  public abstract f a();

  public void g() {
    autoUnregister = true;
  }

  public boolean isFinished() {
    return autoUnregister && System.currentTimeMillis() - registeredAt >= duration * 1000;
  }
}
