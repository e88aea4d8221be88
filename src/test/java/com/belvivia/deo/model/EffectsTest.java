/*
 * Checks ItemAnimation.createModifier, which turns an entry or exit effect into modifiers over a
 * block's bounds, and Page.effectDuration, which finds how long a page's exit or entry lasts. A
 * slide runs between the bounds' origin and the origin plus its distance. Fade and slide are
 * combined behind one delay. With no effect the result is null.
 */
package com.belvivia.deo.model;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Entry and exit effects, and how long a slide's exit takes. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
  /**
   * Bounds as x, y, width and height; only x 100 and y 200 enter the slide positions here.
   */
  static final int[] BOUNDS = {100, 200, 50, 60};

  static ItemAnimation slide(int dx, int dy) {
    ItemAnimation animation = new ItemAnimation();
    animation.slide = true;
    animation.slideDistanceX = dx;
    animation.slideDistanceY = dy;
    animation.duration = 2;
    return animation;
  }

  @Test
  public void aSlideEntersFromItsOffsetAndLeavesToIt() {
    // With false as the second argument this is an entry: it starts at 100+50=150 and 200-20=180,
    // ends at the bounds' origin and lasts 2.
    org.andengine.c.a.g in = (org.andengine.c.a.g) slide(50, -20).createModifier(BOUNDS, false, false);
    assertEquals(150, in.fromX, 0);
    assertEquals(100, in.toX, 0);
    assertEquals(180, in.fromY, 0);
    assertEquals(200, in.toY, 0);
    assertEquals(2, in.duration, 0);
    // With true it is an exit, the same path reversed: x goes from 100 to 150 and y ends at 180.
    org.andengine.c.a.g out = (org.andengine.c.a.g) slide(50, -20).createModifier(BOUNDS, true, false);
    assertEquals(100, out.fromX, 0);
    assertEquals(150, out.toX, 0);
    assertEquals(180, out.toY, 0);
  }

  @Test
  public void effectsCombineAfterTheirDelayAndSkipFadeOnlyDropsTheEntryFade() {
    ItemAnimation animation = slide(10, 0);
    animation.fade = true;
    animation.delay = 1.5;
    // With a delay of 1.5 the result is a sequence: a wait of 1.5, then slide and fade together.
    // Its duration of 3.5 is the delay plus the 2-second effect.
    org.andengine.c.a.k delayed = (org.andengine.c.a.k) animation.createModifier(BOUNDS, false, false);
    assertEquals(1.5, ((org.andengine.c.a.b) delayed.first).duration, 0);
    org.andengine.c.a.h both = (org.andengine.c.a.h) delayed.second;
    assertTrue(both.first instanceof org.andengine.c.a.g);
    // The fade of an entry starts at alpha 0.
    assertEquals(0, ((org.andengine.c.a.a) both.second).from, 0);
    assertEquals(3.5, delayed.duration, 0);

    // A third argument of true drops the fade on entry, leaving only the slide after the delay. On
    // exit the fade stays and ends at 0.
    assertTrue(((org.andengine.c.a.k) animation.createModifier(BOUNDS, false, true)).second instanceof org.andengine.c.a.g);
    org.andengine.c.a.h out = (org.andengine.c.a.h) ((org.andengine.c.a.k) animation.createModifier(BOUNDS, true, true)).second;
    assertEquals(0, ((org.andengine.c.a.a) out.second).to, 0);
  }

  @Test
  public void noEffectGivesNoModifier() {
    // With neither slide nor fade set, both directions give null.
    assertNull(new ItemAnimation().createModifier(BOUNDS, false, false));
    assertNull(new ItemAnimation().createModifier(BOUNDS, true, false));
  }

  @Test
  public void aSlideExitOrEntryLastsAsLongAsItsLongestEffect() {
    Page page = new Page();
    page.items = new ArrayList<ViewItem>();
    // The exits end at delay plus duration: 1.5, 2.5 and 3. The longest is 3, and the entering
    // item's 9-second inEffect does not count for the exit.
    for (double[] timing : new double[][] {{0.5, 1}, {1, 1.5}, {3, 0}}) {
      ViewItem item = new ViewItem();
      item.outEffect = new ItemAnimation();
      item.outEffect.delay = timing[0];
      item.outEffect.duration = timing[1];
      page.items.add(item);
    }
    ViewItem entering = new ViewItem();
    entering.inEffect = slide(1, 1);
    entering.inEffect.duration = 9;
    page.items.add(entering);
    assertEquals(3.0, page.effectDuration(true), 0);
    // the entry lasts as long as the slide's transition where that is longer
    page.duration = 60;
    page.transition = slide(1, 1);
    page.transition.duration = 12;
    // The entry takes the transition's 12 rather than the 9 of the item's inEffect; the 60-second
    // page length plays no part.
    assertEquals(12.0, page.effectDuration(false), 0);
  }
}
