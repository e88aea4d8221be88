/*
 * Renders text blocks to bitmaps with BlockRenderer on a player screen logged in to an account
 * with no presentation. It checks variables, colour, alignment, fixed advance and wrapping, either
 * by comparing whole bitmaps or by scanning regions for inked pixels. The last test parses a
 * presentation with two transformed blocks, gives each a sprite in the page's viewMap, and checks
 * what applyValueModifiers does with the values of $12$ and $13$.
 */
package com.belvivia.deo.render;

import android.graphics.Bitmap;

import com.belvivia.deo.Support;
import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.TextViewItem;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.utility.TypefaceLoader;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Text drawn into block bitmaps, and blocks that follow their variable. */
@RunWith(RobolectricTestRunner.class)
public class BlockRendererTest {
  /**
   * Set afresh in start before every test.
   */
  BlockRenderer renderer;
  PlayerActivity player;

  @Before
  public void start() throws Exception {
    Support.start();
    // an account without a presentation: no player thread draws beside the test
    Support.login("empty@example.com");
    player = Support.open(PlayerActivity.class);
    renderer = new BlockRenderer(player, new org.andengine.c.c.e());
  }

  /**
   * Red is the colour for the alignment and wrapping tests.
   */
  Bitmap draw(String text, String align, int letterSpacing) {
    return draw(text, align, letterSpacing, "FF0000");
  }

  /**
   * Every block is 250 by 120 at the origin in 30-point arial, so bitmaps of different texts
   * compare pixel for pixel.
   */
  Bitmap draw(String text, String align, int letterSpacing, String color) {
    TextViewItem item = new TextViewItem();
    item.text = text;
    item.align = align;
    item.letterSpacing = letterSpacing;
    item.fontSize = 30;
    item.fontName = "arial";
    item.color = color;
    item.bounds = new int[] {0, 0, 250, 120};
    return renderer.renderBlock(item);
  }

  /** Whether any pixel between the columns and rows has ink. */
  static boolean ink(Bitmap bitmap, int left, int right, int top, int bottom) {
    for (int x = left; x < right; x++) {
      for (int y = top; y < bottom; y++) {
        // The top eight bits of an ARGB pixel are its alpha, and any non-zero alpha counts as ink.
        if (bitmap.getPixel(x, y) >>> 24 != 0) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void variablesComeFromTheServiceAndUnknownOnesAreEmptied() {
    // $12$ must draw as 21 and the unknown $onbekend$ as nothing. The space that remains draws no
    // ink, so the two bitmaps match.
    assertTrue(draw("A $12$ $onbekend$", null, 0).sameAs(draw("A 21", null, 0)));
    // A different number draws differently, which shows that the match above is not trivially
    // true.
    assertFalse(draw("A $12$", null, 0).sameAs(draw("A 22", null, 0)));
  }

  @Test
  public void anUnreadableColourDrawsInTheDefaultBlack() {
    // "rood" is not a hex colour, yet ink at the left edge shows that the text is still drawn.
    Bitmap bitmap = draw("II", null, 0, "rood");
    assertTrue(ink(bitmap, 0, 6, 0, 120));
    assertTrue(bitmap.sameAs(draw("II", null, 0, "#000000")));
  }

  @Test
  public void textIsAlignedLeftCentredOrRight() {
    assertTrue(ink(draw("II", "left", 0), 0, 6, 0, 120));
    // Centred "II" leaves columns 0 to 100 empty and has ink between 110 and 140, around the
    // middle at 125.
    assertFalse(ink(draw("II", "center", 0), 0, 100, 0, 120));
    assertTrue(ink(draw("II", "center", 0), 110, 140, 0, 120));
    // Right-aligned text leaves the first 200 columns empty and has ink against the right edge at
    // 250.
    assertFalse(ink(draw("II", "right", 0), 0, 200, 0, 120));
    assertTrue(ink(draw("II", "right", 0), 240, 250, 0, 120));
  }

  @Test
  public void aFixedAdvancePlacesEachCharacterAndWraps() {
    // A letterSpacing of 100 puts the characters at a fixed 100-pixel advance: ink at 0 and 100
    // but none between. The third character is not on the first line; it starts the second line at
    // column 0, in rows 40 to 75.
    Bitmap bitmap = draw("III", null, 100);
    assertTrue(ink(bitmap, 0, 20, 0, 35));
    assertTrue(ink(bitmap, 100, 120, 0, 35));
    assertFalse(ink(bitmap, 20, 100, 0, 35));
    assertFalse(ink(bitmap, 120, 250, 0, 35));
    assertTrue(ink(bitmap, 0, 20, 40, 75));
  }

  @Test
  public void wrappingFillsLinesByMeasuredWidth() {
    org.andengine.opengl.a.a_2 font = new org.andengine.opengl.a.a_2(null, null, TypefaceLoader.fromAsset(player, "fonts/arial.ttf"), 30, 0);
    float width = org.andengine.opengl.a.d.a(font, "aaa bbb");
    // With room for "aaa bbb" plus one pixel, "ccc" moves to a new line, and the newline already
    // in the text is kept.
    assertEquals("aaa bbb\nccc\nddd", TextViewItem.wrapText(font, "aaa bbb ccc\nddd", width + 1));
    // A word wider than the limit stands alone on its own line instead of being split.
    assertEquals("a\nverylongword\nb", TextViewItem.wrapText(font, "a verylongword b", org.andengine.opengl.a.d.a(font, "a") + 1));
    // Even with a limit of 5, a single word comes back unbroken.
    assertEquals("verylongword", TextViewItem.wrapText(font, "verylongword", 5));
  }

  @Test
  public void aTransformMovesAndTrimsItsBlockWithinItsRange() throws Exception {
    String data = "{\"size\":[800,600],\"slides\":[{\"length\":5,\"bgColor\":\"#000000\"}],\"blocks\":["
        + "{\"type\":\"shape\",\"zIndex\":1,\"slides\":[0],\"position\":[10,20,200,100],\"data\":{\"shapeid\":1},"
        + "\"transform\":{\"calculationId\":12,\"minDataA\":0,\"minDataB\":20,\"minTransformA\":0,\"minTransformB\":300,"
        + "\"transformation\":1,\"animationLengthStartSlide\":40,\"animationLengthUpdate\":2}},"
        + "{\"type\":\"shape\",\"zIndex\":1,\"slides\":[0],\"position\":[10,200,200,100],\"data\":{\"shapeid\":1},"
        + "\"transform\":{\"calculationId\":13,\"minDataA\":0,\"minDataB\":10,\"minTransformA\":0,\"minTransformB\":100,\"transformation\":6}}]}";
    // An "error" of the string "null" means no error, and pages[0] is the only slide.
    Page page = PresentationParser.parsePresentation(new JSONObject().put("error", "null").put("name", "T").put("data", data)).pages[0];
    // applyValueModifiers works on the sprites in viewMap, so each item gets one built at its own
    // bounds and size.
    page.viewMap = new Hashtable<ViewItem, org.andengine.c.e.a_2>();
    for (ViewItem item : page.items) {
      int[] b = item.bounds;
      page.viewMap.put(item, new org.andengine.c.e.a_2(b[0], b[1], b[2], b[3], new org.andengine.opengl.c.c.c(null, null, 0, 0, b[2], b[3]), null));
    }
    // After both calls the moved block carries a modifier lasting 40, the
    // animationLengthStartSlide, not the update length of 2.
    renderer.applyValueModifiers(page, false);
    renderer.applyValueModifiers(page, true);

    // $12$ is 21, clamped to 20: the whole 300 pixels to the right, once
    org.andengine.c.e.a_2 moved = (org.andengine.c.e.a_2) page.viewMap.get(page.items.get(0));
    assertEquals(1, moved.u());
    // The target x is the block's 10 plus the full 300 of minTransformB: 10 + 300 = 310.
    assertEquals(310, ((org.andengine.c.a.g) moved.modifiers.get(0)).toX, 0);
    assertEquals(40, moved.modifiers.get(0).duration, 0);
    // $13$ is 5 of 10: half of the width is shown
    org.andengine.c.e.a_2 trimmed = (org.andengine.c.e.a_2) page.viewMap.get(page.items.get(1));
    // Half of the 200-pixel width is 100, and the texture region is trimmed to the same 100.
    assertEquals(100, trimmed.width, 0);
    assertEquals(100, ((org.andengine.opengl.c.c.c) trimmed.D()).width, 0);
    assertEquals(1, trimmed.G().textureUpdates);
  }
}
