/* Stand-in for the drawing engine (not the real engine): the parallel modifier: its duration is the longer one's. */
package org.andengine.c.a;

public class h extends f {
  public final f first, second;

  public h(f first, f second) {
    super(Math.max(first.duration, second.duration));
    this.first = first;
    this.second = second;
  }

  @Override
  public f a() {
    return new h(first.a(), second.a());
  }
}
