/*
 * Feeds PresentationParser.parsePresentation JSON objects with "error", "name" and a "data" string
 * of size, rotation, slides and blocks, and checks the TemplateConfig it returns. Slides become
 * pages in order. A block is added to every page whose index it lists, each known type becoming
 * its own ViewItem subclass. Errors from the service or from reading the data become the config's
 * message instead of an exception.
 */
package com.belvivia.deo.render;

import com.belvivia.deo.model.ConditionItem;
import com.belvivia.deo.model.CounterItem;
import com.belvivia.deo.model.LevelItem;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.ScoreItem;
import com.belvivia.deo.model.TemplateConfig;
import com.belvivia.deo.model.TextItem;
import com.belvivia.deo.model.TextViewItem;
import com.belvivia.deo.model.VideoItem;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.model.WebItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PresentationParserTest {

  /**
   * Wraps slides and blocks into data at 800×600, rotation 180 and high quality. The error is
   * passed as the literal string, with "null" meaning none.
   */
  static TemplateConfig parse(String error, String slides, String blocks) throws Exception {
    String data = "{\"size\":[800,600],\"rotation\":180,\"highquality\":true,\"slides\":[" + slides + "],\"blocks\":[" + blocks + "]}";
    return PresentationParser.parsePresentation(new JSONObject().put("error", error).put("name", "P").put("data", data));
  }

  /**
   * Every block sits at [1,2,30,40] with zIndex 3. The extra part is raw JSON appended after data,
   * such as an interaction, an animation or a transform.
   */
  static String block(String type, String slides, String data, String extra) {
    return "{\"type\":\"" + type + "\",\"zIndex\":3,\"slides\":[" + slides + "],\"position\":[1,2,30,40],\"data\":" + data + extra + "}";
  }

  /**
   * The first slide carries every optional field, the second only a length and a colour.
   */
  static final String SLIDES = "{\"length\":5,\"bgColor\":\"#010203\",\"hidden\":true,\"rulesMatchingAction\":1,"
      + "\"rules\":[{\"check\":2,\"value\":1.5,\"calculationId\":9}],\"animationStart\":{\"wait\":2,\"length\":1,\"position\":{\"top\":\"10px\"}}},"
      + "{\"length\":3,\"bgColor\":\"#FFFFFF\"}";

  /**
   * The "unknown" block gives no item, which is why page 1 ends with four items: text, dynamic,
   * web and video.
   */
  static final String BLOCKS = String.join(",",
        block("text", "0,1", "{\"text\":\"T\",\"fontSize\":\"24px\",\"fontName\":\"Verdana\",\"effect\":\"center\",\"fontId\":\"4\","
            + "\"letterSpacing\":\"12\",\"lineSpacing\":\"30\",\"bold\":true,\"italic\":true,\"underline\":false,\"url\":\"u\",\"fontColor\":\"FF0000\"}",
            ",\"interaction\":{\"goto\":1,\"reference\":7}"),
        block("image", "0", "{\"mediaid\":5}", ""),
        block("image", "0", "{\"mediaid\":0,\"image\":\"http://x/WIDTH\"}", ""),
        block("shape", "0", "{\"shapeid\":6}", ""),
        block("pie", "0", "{\"pieId\":7}", ""),
        block("chart", "0", "{\"chartId\":8}", ""),
        block("dynamic", "1", "{\"calculationId\":9,\"url\":\"v\",\"rules\":[{\"check\":3,\"value\":2.5,\"mediaId\":11}]}", ""),
        block("web", "1", "{\"url\":\"w\"}", ""),
        block("video", "1", "{\"url\":\"m.mp4\"}", ""),
        block("unknown", "1", "{}", ""));

  @Test
  public void everyBlockTypeIsParsed() throws Exception {
    TemplateConfig p = parse("null", SLIDES, BLOCKS);

    // An error of "null" leaves no message.
    assertNull(p.message);
    assertEquals("P", p.title);
    assertEquals(180, p.rotation);
    assertTrue(p.highQuality);
    Page first = p.pages[0];
    assertEquals(5.0, first.duration, 0);
    assertEquals("#010203", first.backgroundColor);
    assertTrue(first.hidden);
    assertEquals(1, first.rulesMatchingAction);
    assertEquals(9, first.rules[0].variableId);
    assertEquals(2, first.rules[0].operator);
    assertEquals(1.5, first.rules[0].threshold, 0);
    // animationStart's wait of 2 becomes transitionWait, and its "top" of "10px" becomes a
    // slideDistanceY of 10.
    assertEquals(2.0, first.transitionWait, 0);
    assertEquals(10, first.transition.slideDistanceY);
    assertEquals(6, first.items.size());
    assertEquals(4, p.pages[1].items.size());

    TextViewItem text = (TextViewItem) first.items.get(0);
    assertEquals(24, text.fontSize);
    // Font names are lower-cased, "24px" becomes 24, and the strings "4", "12" and "30" become
    // ints.
    assertEquals("verdana", text.fontName);
    assertEquals("center", text.align);
    assertEquals(4, text.fontId);
    assertEquals(12, text.letterSpacing);
    assertEquals(30, text.lineSpacing);
    assertTrue(text.bold && text.italic && !text.underline);
    assertEquals("u", text.url);
    assertEquals("FF0000", text.color);
    assertArrayEquals(new int[] {0, 1}, text.screenIds);
    assertArrayEquals(new int[] {1, 2, 30, 40}, text.bounds);
    assertEquals(3, text.zIndex);
    // The interaction's goto and reference become the anchor's target and reference.
    assertEquals(1, text.anchor.target);
    assertEquals(7, text.anchor.reference);
    // An image with mediaid 5 and one with mediaid 0 and an image url both become TextItem.
    assertEquals(5, ((TextItem) first.items.get(1)).mediaId);
    assertEquals("http://x/WIDTH", ((TextItem) first.items.get(2)).image);
    assertEquals(6, ((CounterItem) first.items.get(3)).shapeId);
    assertEquals(7, ((LevelItem) first.items.get(4)).pieId);
    assertEquals(8, ((ScoreItem) first.items.get(5)).chartId);
    // The dynamic block is item 1 on page 1, after the text block. Its calculationId, check, value
    // and mediaId become variableId, operator, threshold and resultId.
    ConditionItem dynamic = (ConditionItem) p.pages[1].items.get(1);
    assertEquals(9, dynamic.variableId);
    assertEquals("v", dynamic.url);
    assertEquals(3, dynamic.conditions[0].operator);
    assertEquals(2.5, dynamic.conditions[0].threshold, 0);
    assertEquals(11, dynamic.conditions[0].resultId);
    assertEquals("w", ((WebItem) p.pages[1].items.get(2)).url);
    assertEquals("m.mp4", ((VideoItem) p.pages[1].items.get(3)).url);
  }

  @Test
  public void blocksReadTwiceAreTheSame() throws Exception {
    TemplateConfig once = parse("null", SLIDES, BLOCKS);
    TemplateConfig again = parse("null", SLIDES, BLOCKS);
    // Items from two separate parses are compared one by one with isSameAs, and the item's name is
    // the failure message.
    for (int page = 0; page < once.pages.length; page++) {
      for (int i = 0; i < once.pages[page].items.size(); i++) {
        ViewItem item = once.pages[page].items.get(i);
        assertTrue(item.name, item.isSameAs(again.pages[page].items.get(i)));
      }
    }
  }

  @Test
  public void errorsBecomeTheMessageToShow() throws Exception {
    // "No presentation set" becomes the Dutch message, while "Authentication Failure" is kept as
    // it is.
    assertEquals("Geen presentatie geselecteerd.", parse("No presentation set", "", "").message);
    assertEquals("Authentication Failure", parse("Authentication Failure", "", "").message);
    String badSize = block("text", "0", "{\"text\":\"T\",\"fontSize\":\"groot\",\"fontName\":\"Arial\"}", "");
    // "groot" cannot be read as a font size, so the whole parse gives a message beginning with the
    // loading-error text instead of throwing.
    assertTrue(parse("null", SLIDES, badSize).message.startsWith("Fout tijdens het laden van de presentatie"));
  }

  @Test
  public void emptyOrUnreadableAnimationsAndIncompleteTransformsGiveNone() throws Exception {
    // These transform fields lack "transformation".
    String transform = "\"calculationId\":9,\"minDataA\":1,\"minDataB\":2,\"minTransformA\":3,\"minTransformB\":4";
    // The first block has an empty position and a transform without "transformation". The second
    // adds opacity to animationEnd and a full transform. The third has a left of "12.5px".
    TemplateConfig p = parse("null", SLIDES, String.join(",",
        block("shape", "1", "{\"shapeid\":1}", ",\"animationStart\":{\"length\":1,\"position\":{}},\"transform\":{" + transform + "}"),
        block("shape", "1", "{\"shapeid\":1}", ",\"animationEnd\":{\"length\":2,\"wait\":1,\"position\":{\"opacity\":1}},"
            + "\"transform\":{" + transform + ",\"transformation\":5,\"animationLengthStartSlide\":1.5,\"animationLengthUpdate\":0.5}"),
        block("shape", "1", "{\"shapeid\":1}", ",\"animationStart\":{\"length\":1,\"position\":{\"left\":\"12.5px\"}}")));

    ViewItem none = p.pages[1].items.get(0);
    assertNull(none.inEffect);
    // Without "transformation" the transform gives no controller, and the empty position gives no
    // inEffect.
    assertNull(none.controller);
    ViewItem both = p.pages[1].items.get(1);
    assertTrue(both.outEffect.fade);
    assertEquals(1.0, both.outEffect.delay, 0);
    assertEquals(9, both.controller.variableId);
    assertEquals(1, both.controller.minValue);
    assertEquals(2, both.controller.maxValue);
    assertEquals(3, both.controller.outputMin);
    assertEquals(4, both.controller.outputMax);
    // transformation 5 becomes modifierType, animationLengthStartSlide becomes duration and
    // animationLengthUpdate becomes altDuration.
    assertEquals(5, both.controller.modifierType);
    assertEquals(1.5f, both.controller.duration, 0);
    assertEquals(0.5f, both.controller.altDuration, 0);
    // The left of "12.5px" gives no entry effect.
    assertNull(p.pages[1].items.get(2).inEffect);
  }
}
