/*
 * Turns a JSON response envelope into a TemplateConfig whose pages hold view items.
 * parsePresentation reads the envelope's error and data strings and parses data as its own JSON
 * document. It first builds one Page per slide, then builds one view item per block and adds it to
 * each page whose screenId matches one of the block's slide indices, so every page must exist
 * before blocks are read. parseAnimation and parseTransform turn nested objects into ItemAnimation
 * and ItemController, and return null when nothing usable is present.
 */
package com.belvivia.deo.render;

import com.belvivia.deo.model.Condition;
import com.belvivia.deo.model.ConditionItem;
import com.belvivia.deo.model.CounterItem;
import com.belvivia.deo.model.ItemAnimation;
import com.belvivia.deo.model.ItemController;
import com.belvivia.deo.model.LevelItem;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.Position;
import com.belvivia.deo.model.ScoreItem;
import com.belvivia.deo.model.TemplateConfig;
import com.belvivia.deo.model.TextItem;
import com.belvivia.deo.model.TextViewItem;
import com.belvivia.deo.model.TimelineSegment;
import com.belvivia.deo.model.VideoItem;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.model.WebItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PresentationParser {
	/**
	 * Always returns a config; problems are reported through its message field. After an
	 * exception, pages built before the failure stay in place.
	 */
	public static TemplateConfig parsePresentation(JSONObject source) {
		TemplateConfig presentation = new TemplateConfig();
		try {
			String error = source.getString("error"), data = source.getString("data");
			// The payload is parsed only when data is not the text "null" and error is the text
			// "null". If both are "null", the else branches run and message becomes the text
			// "null".
			if (!data.equals("null") && error.equals("null")) {
				presentation.title = source.getString("name");
				JSONObject json = new JSONObject(data);
				// slides, blocks and size are required, and size is read as [width, height]. A
				// missing key throws, and the outer catch turns that into a message.
				JSONArray slides = json.getJSONArray("slides"), blocks = json.getJSONArray("blocks"), size = json.getJSONArray("size");
				// Slide position i becomes screenId, so the slide numbers in a block's "slides"
				// array refer to these positions.
				presentation.pages = new Page[slides.length()];
				presentation.width = size.getInt(0);
				presentation.height = size.getInt(1);
				presentation.rotation = 0;
				if (json.has("rotation")) {
					presentation.rotation = json.getInt("rotation");
				}
				if (json.has("highquality")) {
					presentation.highQuality = json.getBoolean("highquality");
				} else {
					presentation.highQuality = false;
				}
				
				for (int i = 0; i < slides.length(); i++) {
					JSONObject slide = slides.getJSONObject(i);
					Page screen = new Page();
					screen.items = new ArrayList<ViewItem>();
					screen.screenId = i;
					screen.width = presentation.width;
					screen.height = presentation.height;
					// length and bgColor are required on every slide; one missing value aborts the
					// whole parse.
					screen.duration = slide.getDouble("length");
					screen.backgroundColor = slide.getString("bgColor");
					screen.hidden = false;
					if (slide.has("hidden")) {
						screen.hidden = slide.getBoolean("hidden");
					}
					if (slide.has("rulesMatchingAction")) {
						screen.rulesMatchingAction = slide.getInt("rulesMatchingAction");
					}
					// rules stays null when the array is absent or empty. Each entry's check,
					// value and calculationId fill operator, threshold and variableId.
					if (slide.has("rules")) {
						JSONArray timed = slide.getJSONArray("rules");
						if (timed.length() > 0) {
							screen.rules = new TimelineSegment[timed.length()];
							for (int z = 0; z < timed.length(); z++) {
								JSONObject segment = timed.getJSONObject(z);
								screen.rules[z] = new TimelineSegment();
								screen.rules[z].operator = segment.getInt("check");
								screen.rules[z].threshold = segment.getDouble("value");
								screen.rules[z].variableId = segment.getInt("calculationId");
							}
						}
					}
					presentation.pages[i] = screen;
					// transitionWait is set from "wait" even when parseAnimation returns null, for
					// example when the object has no position or an empty one.
					if (slide.has("animationStart")) {
						JSONObject t = slide.getJSONObject("animationStart");
						if (t.has("wait")) {
							screen.transitionWait = t.getDouble("wait");
						}
						ItemAnimation animation = parseAnimation(t);
						if (animation != null) {
							screen.transition = animation;
						}
					}
				}

				for (int i = 0; i < blocks.length(); i++) {
					JSONObject item = blocks.getJSONObject(i);
					JSONObject data2 = item.getJSONObject("data");
					JSONArray cords = item.getJSONArray("position");
					JSONArray parents = item.getJSONArray("slides");
					String type = item.getString("type");
					ViewItem view = null;
					if (type.equals("text")) {
						view = new TextViewItem();
						TextViewItem txt = (TextViewItem) view;
						txt.text = data2.getString("text");
						// fontSize arrives as a string such as "24px", and stripping "px" gives
						// 24. A value like "12.5px" throws NumberFormatException, which aborts the
						// whole parse.
						txt.fontSize = Integer.parseInt(data2.getString("fontSize").replace("px", ""));
						txt.fontName = data2.getString("fontName").toLowerCase();
						if (data2.has("effect")) {
							txt.align = data2.getString("effect");
						}
						if (data2.has("fontId")) {
							txt.fontId = Integer.parseInt(data2.getString("fontId"));
						}
						if (data2.has("letterSpacing")) {
							txt.letterSpacing = Integer.parseInt(data2.getString("letterSpacing"));
						}
						if (data2.has("lineSpacing")) {
							txt.lineSpacing = Integer.parseInt(data2.getString("lineSpacing"));
						}
						if (data2.has("bold")) {
							txt.bold = data2.getBoolean("bold");
						}
						if (data2.has("italic")) {
							txt.italic = data2.getBoolean("italic");
						}
						if (data2.has("underline")) {
							txt.underline = data2.getBoolean("underline");
						}
						if (data2.has("url")) {
							txt.url = data2.getString("url");
						}
						txt.color = "#000000";
						if (data2.has("fontColor")) {
							txt.color = data2.getString("fontColor");
						}
					} else if (type.equals("image")) {
						view = new TextItem();
						TextItem img = (TextItem) view;
						// A positive mediaid wins. A mediaid of 0 or no mediaid at all falls back
						// to the image string, which must then be present.
						if (data2.has("mediaid") && data2.getInt("mediaid") > 0) {
							img.mediaId = data2.getInt("mediaid");
						} else {
							img.image = data2.getString("image");
						}
					} else if (type.equals("shape")) {
						view = new CounterItem();
						CounterItem shp = (CounterItem) view;
						shp.shapeId = data2.getInt("shapeid");
					} else if (type.equals("pie")) {
						view = new LevelItem();
						LevelItem pie = (LevelItem) view;
						pie.pieId = data2.getInt("pieId");
					} else if (type.equals("chart")) {
						view = new ScoreItem();
						ScoreItem chart = (ScoreItem) view;
						chart.chartId = data2.getInt("chartId");
					} else if (type.equals("dynamic")) {
						view = new ConditionItem();
						ConditionItem dyn = (ConditionItem) view;
						dyn.variableId = data2.getInt("calculationId");
						dyn.url = data2.getString("url");
						JSONArray rules = data2.getJSONArray("rules");
						// An empty rules array leaves conditions null rather than creating an
						// empty array.
						if (rules.length() > 0) {
							dyn.conditions = new Condition[rules.length()];
							for (int z = 0; z < rules.length(); z++) {
								JSONObject rule = rules.getJSONObject(z);
								dyn.conditions[z] = new Condition();
								dyn.conditions[z].operator = rule.getInt("check");
								dyn.conditions[z].threshold = rule.getDouble("value");
								dyn.conditions[z].resultId = rule.getInt("mediaId");
							}
						}
					} else if (type.equals("web")) {
						view = new WebItem();
						WebItem web = (WebItem) view;
						web.url = data2.getString("url");
					} else if (type.equals("video")) {
						view = new VideoItem();
						VideoItem vid = (VideoItem) view;
						if (data2.has("mediaid") && data2.getInt("mediaid") > 0) {
							vid.mediaId = data2.getInt("mediaid");
						} else {
							vid.url = data2.getString("url");
						}
					}
					// blocks of an unknown type are skipped
					if (view != null) {
						// name is set to the raw block type, so later code can tell the kinds
						// apart by that string.
						view.name = type;
						view.zIndex = item.getInt("zIndex");
						view.screenIds = new int[parents.length()];
						for (int z = 0; z < parents.length(); z++) {
							view.screenIds[z] = parents.getInt(z);
						}
						// position must hold at least four integers, which are copied in order. A
						// shorter array throws and aborts the parse.
						view.bounds = new int[] { cords.getInt(0), cords.getInt(1), cords.getInt(2), cords.getInt(3) };
						if (item.has("animationStart")) {
							ItemAnimation animation = parseAnimation(item.getJSONObject("animationStart"));
							if (animation != null) {
								view.inEffect = animation;
							}
						}
						if (item.has("animationEnd")) {
							ItemAnimation animation = parseAnimation(item.getJSONObject("animationEnd"));
							if (animation != null) {
								view.outEffect = animation;
							}
						}
						if (item.has("interaction")) {
							JSONObject action = item.getJSONObject("interaction");
							if (action.has("goto")) {
								Position pos = new Position();
								// This inner try keeps a bad goto or reference from aborting the
								// parse. anchor is assigned only after both reads succeed.
								try {
									pos.target = action.getInt("goto");
									if (action.has("reference")) {
										pos.reference = action.getInt("reference");
									}
									view.anchor = pos;
								} catch (JSONException e) {
								}
							}
						}
						if (item.has("transform")) {
							ItemController trans = parseTransform(item.getJSONObject("transform"));
							if (trans != null) {
								view.controller = trans;
							}
						}
						// The same view instance is shared by every matching page. A slide index
						// with no page is ignored, and a repeated index adds the view to that page
						// twice.
						for (int z = 0; z < parents.length(); z++) {
							for (Page screen : presentation.pages) {
								if (screen.screenId == parents.getInt(z)) {
									screen.items.add(view);
								}
							}
						}
					}
				}
			} else if (error.equals("No presentation set")) {
				presentation.message = "Geen presentatie geselecteerd.";
			} else {
				presentation.message = error;
			}
		} catch (Exception e) {
			presentation.message = "Fout tijdens het laden van de presentatie " + e.getMessage();
			e.printStackTrace();
		}
		return presentation;
	}
	
	/**
	 * All six keys must be present, otherwise the result is null, and a JSONException also yields
	 * null. minDataA and minDataB become the input range; minTransformA and minTransformB become
	 * the output range. The two durations are set only when both keys exist.
	 */
	private static ItemController parseTransform(JSONObject source) {
		ItemController trans = new ItemController();
		try {
			if (source.has("calculationId") && source.has("minDataA") && source.has("minDataB") && source.has("minTransformA") && source.has("minTransformB") && source.has("transformation")) {
				trans.variableId = source.getInt("calculationId");
				trans.minValue = source.getInt("minDataA");
				trans.maxValue = source.getInt("minDataB");
				trans.outputMin = source.getInt("minTransformA");
				trans.outputMax = source.getInt("minTransformB");
				trans.modifierType = source.getInt("transformation");
				if (source.has("animationLengthStartSlide") && source.has("animationLengthUpdate")) {
					trans.duration = (float) source.getDouble("animationLengthStartSlide");
					trans.altDuration = (float) source.getDouble("animationLengthUpdate");
				}
			} else {
				trans = null;
			}
		} catch (JSONException e) {
			trans = null;
		}
		return trans;
	}
	
	/**
	 * Requires a position object. The isNull checks treat an explicit JSON null the same as a
	 * missing key, whereas height and width use has, so even a null value sets the scale flags.
	 * Parse errors are printed and give null.
	 */
	private static ItemAnimation parseAnimation(JSONObject source) {
		ItemAnimation animation = new ItemAnimation();
		try {
			if (source.has("position")) {
				JSONObject pos = source.getJSONObject("position");
				if (!source.isNull("length")) {
					animation.duration = source.getDouble("length");
				}
				if (!source.isNull("wait")) {
					animation.delay = source.getDouble("wait");
				}
				if (!pos.isNull("opacity")) {
					animation.fade = true;
				}
				if (!pos.isNull("rotate")) {
					animation.rotation = pos.getInt("rotate");
					animation.rotate = true;
				}
				// easing is reset to 0 here, so an absent or null ease always yields 0.
				animation.easing = 0;
				if (!source.isNull("ease")) {
					animation.easing = source.getInt("ease");
				}
				if (!pos.isNull("left")) {
					// A "left" of "-100px" gives a slideDistanceX of -100 and turns slide on.
					// "top" works the same way for the Y distance.
					animation.slideDistanceX = Integer.parseInt(pos.getString("left").replace("px", ""));
					animation.slide = true;
				}
				if (!pos.isNull("top")) {
					animation.slideDistanceY = Integer.parseInt(pos.getString("top").replace("px", ""));
					animation.slide = true;
				}
				if (pos.has("height")) {
					animation.scaleHeight = true;
				}
				if (pos.has("width")) {
					animation.scaleWidth = true;
				}
				// an empty position object means there is no animation
				if (pos.length() != 0) {
					return animation;
				}
			}
		} catch (JSONException | NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}
}
