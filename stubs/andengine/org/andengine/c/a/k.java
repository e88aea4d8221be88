/* Stand-in for the drawing engine (not the real engine): the sequence modifier: its duration is the sum. */
package org.andengine.c.a;

public class k extends f {
  public final f first, second;

  public k(f first, f second) {
    super(first.duration + second.duration);
    this.first = first;
    this.second = second;
  }

  @Override
  public f a() {
    return new k(first.a(), second.a());
  }
}
