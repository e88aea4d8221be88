/* Stand-in for the drawing engine (not the real engine): the entity. It keeps its children, position, size,
 * colour, alpha, rotation, scale, z-index and registered modifiers; nothing is drawn. */
package org.andengine.c;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class c_2 {
  public c_2 parent;
  public final List<c_2> children = new CopyOnWriteArrayList<c_2>();
  public final List<org.andengine.c.a.f> modifiers = new CopyOnWriteArrayList<org.andengine.c.a.f>();
  public float x, y, width, height, rotation;
  public float red = 1, green = 1, blue = 1, alpha = 1;
  public int zIndex;
  public boolean disposed;

  public c_2() {
  }

  public c_2(float x, float y, float width, float height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }

  /** The position in the scene, through the parents. */
  public float sceneX() {
    return parent == null ? x : parent.sceneX() + x;
  }

  public float sceneY() {
    return parent == null ? y : parent.sceneY() + y;
  }

  public void b(float x) {
    this.x = x;
  }

  public void c(float y) {
    this.y = y;
  }

  public void a_(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public float i() {
    return x;
  }

  public float j() {
    return y;
  }

  public void g(float width) {
    this.width = width;
  }

  public void h(float height) {
    this.height = height;
  }

  public void d(float rotation) {
    this.rotation = rotation;
  }

  public float k() {
    return rotation;
  }

  public float l() {
    return 1;
  }

  public float m() {
    return 1;
  }

  public void a(float red, float green, float blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  public void a_(float alpha) {
    this.alpha = alpha;
  }

  public void e(float alpha) {
    this.alpha = alpha;
  }

  public float n() {
    return alpha;
  }

  public void a(int zIndex) {
    this.zIndex = zIndex;
  }

  /** Sorts the children by z-index. */
  public void t() {
    ((CopyOnWriteArrayList<c_2>) children).sort(Comparator.comparingInt(child -> child.zIndex));
  }

  /** Attaches a child. */
  public void b(c_2 child) {
    child.parent = this;
    children.add(child);
  }

  /** Detaches a child. */
  public void c(c_2 child) {
    if (children.remove(child)) {
      child.parent = null;
    }
  }

  public int p() {
    return children.size();
  }

  public c_2 q() {
    return children.get(0);
  }

  /** Detaches this entity from its parent. */
  public void r() {
    if (parent != null) {
      parent.c(this);
    }
  }

  /** Detaches all children. */
  public void s() {
    for (c_2 child : children) {
      c(child);
    }
  }

  public void y() {
    disposed = true;
  }

  public void a(org.andengine.c.a.f modifier) {
    modifier.registeredAt = System.currentTimeMillis();
    modifiers.add(modifier);
  }

  /** Clears the modifiers. */
  public void h() {
    modifiers.clear();
  }

  /** Counts the registered modifiers; finished ones are unregistered first. */
  public int u() {
    modifiers.removeIf(org.andengine.c.a.f::isFinished);
    return modifiers.size();
  }
}
