/*
 * Builds and animates page content for a PlayerActivity. The constructor asks ServiceClient for
 * texture limits and feature switches, then allocates the atlas array and one shared font texture
 * sized from them. renderBlock turns one ViewItem into a Bitmap, either by fetching media, charts,
 * pies or shapes by id, or by drawing a TextViewItem's text itself. applyValueModifiers maps live
 * variable values onto each controlled item's entity, and applyBlockEffects attaches entry, exit
 * and page-transition modifiers. The layout field is also read by TouchSprite to find the touched
 * item.
 */
package com.belvivia.deo.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.model.ConditionItem;
import com.belvivia.deo.model.CounterItem;
import com.belvivia.deo.model.ItemAnimation;
import com.belvivia.deo.model.LevelItem;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.ScoreItem;
import com.belvivia.deo.model.TextItem;
import com.belvivia.deo.model.TextViewItem;
import com.belvivia.deo.model.VariableResolver;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.net.ServiceClient;
import com.belvivia.deo.utility.RegexReplacer;
import com.belvivia.deo.utility.TypefaceLoader;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.andengine.c.a.g;
import org.andengine.c.a.i;
import org.andengine.c.b.a_2;
import org.andengine.c.c.e;
import org.andengine.f.h.a.l;
import org.andengine.f.h.a.s;

public final class BlockRenderer {

	public PlayerActivity activity;
	/**
	 * Current page, assigned from outside this class; TouchSprite searches its items and viewMap
	 * on each touch.
	 */
	public Page layout;

	public e scene;
	/**
	 * Whole-page sprite that receives the transition rotation, slide and modifier in
	 * applyBlockEffects.
	 */
	public a_2 sprite;
	public a_2 overlaySprite;

	public org.andengine.opengl.c.a.a.c[] textureAtlases;
	public org.andengine.opengl.c.a.a.a_2 fontTexture;

	/**
	 * Defaults used when the service sends no value for a key; every atlas is textureLimit pixels
	 * square and the font texture is fontTextureLimit pixels square.
	 */
	public int textureLimit = 2048;
	public int fontTextureLimit = 2048;
	public int atlasLimit = 5;

	public int counter = 0;

	public boolean disableAnimations = false;
	public boolean disableTransformations = false;
	public boolean alwaysLoadBlocks = true;

	public Thread loaderThread = null;

	public BlockRenderer(PlayerActivity activity, e scene) {

		this.activity = activity;
		this.scene = scene;

		// determine what limits we can use
		try {
			// Expects key=value pairs separated by '|' with one wrapping character at each end,
			// which substring drops; e.g. "[texture=1024|atlas=3]" gives textureLimit 1024 and
			// atlasLimit 3, while other keys keep their defaults.
			String result = ServiceClient
					.getPreferredLimits(this.activity);

			if (result != null) {
				String[] items = result.substring(1, result.length() - 1)
						.split("\\|");
				for (int z = 0; z < items.length; z++) {
					// Split at the first '=' only. Unknown keys are ignored; an item without '='
					// or a non-numeric limit throws, and the catch below ends parsing with the
					// values set so far kept.
					String[] keyval = items[z].split("\\=", 2);
					if (keyval[0].equals("texture")) {
						textureLimit = Integer.valueOf(keyval[1]);
						org.andengine.f.e.a.b("Texture limit: " + textureLimit);
					} else if (keyval[0].equals("fonttexture")) {
						fontTextureLimit = Integer.valueOf(keyval[1]);
						org.andengine.f.e.a.b("Texture limit font atlas: "
								+ fontTextureLimit);
					} else if (keyval[0].equals("atlas")) {
						atlasLimit = Integer.valueOf(keyval[1]);
						org.andengine.f.e.a.b("Atlas limit: " + atlasLimit);
					} else if (keyval[0].equals("disableanimations")) {
						// Only exactly "1" switches animations off; any other value leaves the
						// default.
						if (keyval[1].equals("1")) {
							disableAnimations = true;
							org.andengine.f.e.a.b("Disable animations: enabled");
						}
					} else if (keyval[0].equals("disabletransformations")) {
						if (keyval[1].equals("1")) {
							disableTransformations = true;
							org.andengine.f.e.a.b("Disable transformations: enabled");
						}
					} else if (keyval[0].equals("alwaysloadblocks")) {
						// Only exactly "0" clears alwaysLoadBlocks; any other value keeps it true.
						if (keyval[1].equals("0")) {
							alwaysLoadBlocks = false;
							org.andengine.f.e.a.b("Always Load Blocks: disabled");
						}
					}
				}
			} else {
				org.andengine.f.e.a.b("No limit received");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// texture limits are now known
		textureAtlases = new org.andengine.opengl.c.a.a.c[atlasLimit];
		fontTexture = new org.andengine.opengl.c.a.a.a_2(activity.getTextureManager(),
				fontTextureLimit, fontTextureLimit, activity.pixelFormat,
				activity.textureOptions);

		// Every atlas gets the same square size; atlasLimit 3 gives three atlases of textureLimit
		// by textureLimit.
		for (int i = 0; i < textureAtlases.length; i++) {
			textureAtlases[i] = new org.andengine.opengl.c.a.a.c(
					activity.getTextureManager(),
					textureLimit, textureLimit, activity.pixelFormat,
					activity.textureOptions);
		}

	}

	// renders the bitmap of a single item
	public Bitmap renderBlock(ViewItem item) {
		// Stays null, and null is returned, when the item is none of the handled types or a
		// ConditionItem evaluates to 0 or less.
		Bitmap defaultBitmap = null;

		// Variables are rebuilt on every call, so conditions and text substitution see the values
		// of this call.
		Hashtable variables = ServiceClient
				.buildVariables(activity);

		// The item is loaded before any of its fields are read below.
		item.load(activity);
			
		// bounds[2] and bounds[3] serve as width and height in every branch; bounds[0] and
		// bounds[1] are not read here.
		if (item instanceof TextItem) {

		
			TextItem image = (TextItem) item;

			if (image.image != null && image.image.length() > 0) {
				defaultBitmap = ServiceClient
						.fetchTemplateBitmap(activity,
								image.image, image.bounds[2],
								image.bounds[3]);
			} else {
				// With no template url, the image is fetched by its media id.
				defaultBitmap = ServiceClient.fetchMedia(activity,
						image.mediaId, image.bounds[2],
						image.bounds[3]);
			}
		} else if (item instanceof ConditionItem) {

			ConditionItem tempCondition = (ConditionItem) item;
			// Evaluation against the variables yields a media id; 0 or less leaves no bitmap.
			int tempMedia = tempCondition.evaluate(activity,
					variables);
			if (tempMedia > 0) {
				defaultBitmap = ServiceClient.fetchMedia(activity,
						tempMedia, tempCondition.bounds[2],
						tempCondition.bounds[3]);
			}

		} else if (item instanceof ScoreItem) {

			ScoreItem chart = (ScoreItem) item;
			defaultBitmap = ServiceClient.fetchChart(activity,
					chart.chartId, item.bounds[2], item.bounds[3]);

		} else if (item instanceof LevelItem) {

			LevelItem pie = (LevelItem) item;
			defaultBitmap = ServiceClient.fetchPie(activity,
					pie.pieId, item.bounds[2], item.bounds[3]);

		} else if (item instanceof CounterItem) {

			CounterItem shape = (CounterItem) item;
			defaultBitmap = ServiceClient.fetchShape(activity,
					shape.shapeId, item.bounds[2], item.bounds[3]);
			
		} else if (item instanceof TextViewItem) {

			TextViewItem textbox = (TextViewItem) item;

			
			
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);

			Typeface typeface;

			// A positive fontId is used as the media id of a font file. If no path is found,
			// the bundled Arial asset is used.
			if (textbox.fontId > 0) {
				String path = ServiceClient.getMediaPath(activity,
						textbox.fontId);
				if (path != null) {
				
					typeface = TypefaceLoader.fromFile(path);				
					
				} else {
					typeface = TypefaceLoader.fromAsset(activity, "fonts/arial.ttf");
				}
			} else {
				// Asset name is built from fontName, with "_b" added when bold, e.g. fontName "verdana"
				// gives "fonts/verdana_b.ttf".
				typeface = TypefaceLoader.fromAsset(activity, "fonts/"
						+ textbox.fontName + (textbox.bold ? "_b" : "") + ".ttf");
			}

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			// A bare six-digit hex colour gets its '#', e.g. "FF8800" becomes "#FF8800"; the field
			// itself is changed, so later renders see the prefixed value. An unparsable colour
			// leaves the Paint's default colour.
			if (textbox.color.length() == 6) {
				textbox.color = "#" + textbox.color;
			}
			try {
				paint.setColor(Color.parseColor(textbox.color));
			} catch (IllegalArgumentException ex) {
			}
			// The same scaled size, truncated to int, is given to the font below, which measures
			// rows for wrapping and alignment while this paint draws them.
			paint.setTextSize(textbox.fontSize * 160.0f / 160.42105f);
			paint.setAntiAlias(true);
			paint.setFlags(paint.getFlags() | Paint.DEV_KERN_TEXT_FLAG);
			// Italic skews the text and selects an italic style. Underline adds the underline paint
			// flag.
			if (textbox.italic) {
				paint.setTextSkewX(-0.25f);
			}
			if (textbox.underline) {
				paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}
			// Applied after the asset choice, so bold affects both the asset file name and the
			// created style.
			if (textbox.bold && textbox.italic) {
				typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
			} else if (textbox.bold) {
				typeface = Typeface.create(typeface, Typeface.BOLD);
			} else if (textbox.italic) {
				typeface = Typeface.create(typeface, Typeface.ITALIC);
			}
			paint.setTypeface(typeface);

			// ARGB_8888 bitmap of the item's size; pixels not drawn stay transparent.
			defaultBitmap = Bitmap.createBitmap(
					item.bounds[2],
					item.bounds[3], Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(defaultBitmap);

			// The single font texture from the constructor is reused by every text render.
			fontTexture.l();
			fontTexture.a(0, 0,
					fontTexture.a(),
					fontTexture.b());
			
			org.andengine.opengl.a.a_2 font = new org.andengine.opengl.a.a_2(
					activity.getFontManager(),
					fontTexture, typeface, (int) (textbox.fontSize * 160.0f / 160.42105f),
					paint.getColor());
			
			font.b();

			String text = textbox.text;

			// Each $name$ token, matched lazily over letters, digits, '-' and '_', is replaced
			// through the resolver built from this item and the variables.
			VariableResolver tempVar = new VariableResolver(
					textbox, variables);
			RegexReplacer rt = new RegexReplacer(
					"\\$([A-Za-z0-9-_]+?)\\$");
			text = rt.replace(text, tempVar);
			// A non-empty url replaces the whole text with the cached bytes fetched from that
			// address.
			if (textbox.url != null && textbox.url.length() > 0) {
				// Overwrites the substituted text, so fetched text is drawn without $name$
				// replacement; the bytes are decoded with the platform default charset.
				text = new String(ServiceClient.loadCachedBytes(
						activity, textbox.url, 5));
			}
			// Natural line height of the paint, e.g. ascent -15 and descent 5 give 20; a positive
			// lineSpacing overrides it.
			float baseSpacing = -paint.ascent()
					+ paint.descent();
			float lineSpacing = textbox.lineSpacing > 0 ? textbox.lineSpacing
					: baseSpacing;
			// Centres the glyphs inside a taller line, e.g. lineSpacing 30 with base 20 shifts the
			// text down by 5.
			float fontSpacing = lineSpacing / 2.0f - baseSpacing / 2.0f;

			float xOffset = 0;
			// Starting the baseline at -ascent puts the top of the first line at y 0.
			float yOffset = -paint.ascent();

			if (textbox.letterSpacing > 0) {
				// manually render per character
				for (int z = 0; z < text.length(); z++) {
					String l = text.substring(z, z + 1);
					// A newline starts a new line and is not drawn; every other character, spaces
					// included, takes a full letterSpacing step.
					if (l.equalsIgnoreCase("\n")) {
						xOffset = 0;
						yOffset += lineSpacing;
					} else {
						canvas.drawText(l, xOffset, yOffset
								+ fontSpacing, paint);
						// Fixed advance per character. With width 100 and letterSpacing 30, characters
						// sit at 0, 30 and 60, then 90+30 exceeds 100, so the text wraps.
						xOffset += textbox.letterSpacing;
						if (xOffset + textbox.letterSpacing > item.bounds[2]) {
							xOffset = 0;
							yOffset += lineSpacing;
						}
					}
				}
			} else {

				// use automatic line wrapping
				String data = TextViewItem.wrapText(font, text,
						(int) (item.bounds[2] * 0.94));
				// Rows come from wrapping at 94% of the item width, e.g. 200 gives 188, while
				// alignment below uses the full width.
				String[] rows = data.split("\n");

				for (String row : rows) {

					xOffset = 0;

					if (textbox.align != null
							&& textbox.align.equalsIgnoreCase("center")) {
						float width = org.andengine.opengl.a.d
								.a(font, row);
						// E.g. width 200 with a row 120 wide starts at 40. Any other align
						// stays left-aligned.
						xOffset = (int) ((item.bounds[2] - width) / 2.0f);
					} else if (textbox.align != null
							&& textbox.align.equalsIgnoreCase("right")) {
						// Right alignment ends the row at the item width, e.g. width 200 and a row
						// 120 wide start at 80.
						float width = org.andengine.opengl.a.d
								.a(font, row);
						xOffset = (int) (item.bounds[2] - width);
					}

					canvas.drawText(row, xOffset, yOffset
							+ fontSpacing, paint);
					// Every row advances by lineSpacing, including empty rows left by wrapping.
					yOffset += lineSpacing;

				}
			}
		}	

		return defaultBitmap;
	}

	/**
	 * Maps each controlled item's variable onto its entity; isAlternate picks altDuration instead
	 * of duration.
	 */
	public void applyValueModifiers(Page layout ,boolean isAlternate) {

		if (disableTransformations) {
			return;
		}

		// Fetched once per pass; each controller reads the key "$" + variableId + "$".
		Hashtable variables = ServiceClient.buildVariables(activity);
		for (@SuppressWarnings("rawtypes")
		Iterator it = layout.viewMap.entrySet().iterator(); it.hasNext();) {
			@SuppressWarnings("unchecked")
			Map.Entry<ViewItem, org.andengine.c.e.a_2> pairs = (Map.Entry<ViewItem, org.andengine.c.e.a_2>) it
					.next();
			ViewItem ii = pairs.getKey();
			org.andengine.c.e.a_2 entity = pairs.getValue();

			// Items without a controller, or whose entity's u() is above 0, are left alone.
			if (ii.controller != null && entity.u() <= 0) {
				String val = (String) variables.get("$" + ii.controller.variableId
						+ "$");
				if (val != null) {

					double sensorValue = 0.0f;
					try {
						// Comma decimal separators are accepted, e.g. "3,5" reads as 3.5; an
						// unparsable value skips this item only.
						sensorValue = Double.parseDouble(val
								.replace(",", "."));
					} catch (Exception ex) {
						continue;
					}

					// Work happens only on a change; currentValue keeps the raw value before
					// clamping, so a value repeated outside the range triggers nothing again.
					if (ii.controller.currentValue != sensorValue) {

						ii.controller.currentValue = sensorValue;
						// Clamped into minValue..maxValue, then mapped linearly onto
						// outputMin..outputMax and truncated to int, e.g. range 0..100, output
						// 0..360 and value 25 give diff 90.
						if (sensorValue < ii.controller.minValue) {
							sensorValue = ii.controller.minValue;
						}
						if (sensorValue > ii.controller.maxValue) {
							sensorValue = ii.controller.maxValue;
						}

						// update based on the interpolated value
						int diff = (int) ((sensorValue - ii.controller.minValue)
								/ (ii.controller.maxValue - ii.controller.minValue)
								* (ii.controller.outputMax - ii.controller.outputMin) + ii.controller.outputMin);

						float newDuration = ii.controller.duration;
						if (isAlternate) {
							newDuration = ii.controller.altDuration;
						}

						// modify the entity
						org.andengine.c.a.f move = null;
						// n.a() replaces l.a() as the easing when the duration is above 10.
						s easing = l.a();
						if (newDuration > 10.0f) {
							easing = org.andengine.f.h.a.n.a();
						}

						// Types 0 to 5 and 10 build a timed modifier from newDuration, current
						// entity values and diff; types 6 to 9 change the entity at once and leave
						// move null.
						if (ii.controller.modifierType == 0) {
							move = new i(
									newDuration, entity.k(), diff, easing);
						} else if (ii.controller.modifierType == 1) {
							// Type 1 targets bounds[0] + diff and passes j() unchanged twice; type
							// 2 keeps i() twice and targets bounds[1] + diff.
							move = new g(
									newDuration, entity.i(), ii.bounds[0] + diff,
									entity.j(), entity.j(), easing);
						} else if (ii.controller.modifierType == 2) {
							move = new g(
									newDuration, entity.i(), entity.i(), entity.j(),
									ii.bounds[1] + diff, easing);
						} else if (ii.controller.modifierType == 3) {
							// Types 3, 4 and 5 read diff as a percentage, e.g. 150 becomes 1.5;
							// type 3 passes 1, 1 in place of the m() pair, type 4 does the same
							// for the l() pair, and type 5 changes both.
							move = new org.andengine.c.a.j(newDuration, entity.l(),
									diff / 100.0f, 1, 1, easing);
						} else if (ii.controller.modifierType == 4) {
							move = new org.andengine.c.a.j(newDuration, 1, 1, entity.m(),
									diff / 100.0f, easing);
						} else if (ii.controller.modifierType == 5) {
							move = new org.andengine.c.a.j(
									newDuration, entity.l(), diff / 100.0f, entity.m(),
									diff / 100.0f, easing);
						} else if (ii.controller.modifierType == 6
								|| ii.controller.modifierType == 8) {
							// trim horizontally, 8 trims from the right edge
							int pixels = (int) (ii.bounds[2] / 100.0d * diff);
							// pixels is diff percent of the item width, e.g. width 200 and diff 25
							// give 50.
							entity.D().c(pixels);
							entity.g(pixels);
							if (ii.controller.modifierType == 8) {
								// Passes bounds[0] + bounds[2] - pixels, e.g. 10 + 200 - 50 = 160,
								// to b(), and offsets the region's a() by the trimmed-off width.
								entity.b(ii.bounds[0] + ii.bounds[2] - pixels);
								entity.D().a(
										ii.bounds[2] - pixels + entity.D().b());
							}
							entity.G().c(entity);
						} else if (ii.controller.modifierType == 7
								|| ii.controller.modifierType == 9) {
							// trim vertically, 9 trims from the bottom edge
							int pixels = (int) (ii.bounds[3] / 100.0d * diff);
							// Same as the horizontal case using height, e.g. height 80 and diff 50
							// give 40 pixels; type 9 uses bounds[1] + bounds[3] - pixels.
							entity.D().d(pixels);
							entity.h(pixels);
							if (ii.controller.modifierType == 9) {
								entity.c(ii.bounds[1] + ii.bounds[3] - pixels);
								entity.D().b(
										ii.bounds[3] - pixels + entity.D().c());
							}
							entity.G().c(entity);
						} else if (ii.controller.modifierType == 10) {
							// Type 10 also reads diff as a percentage; any other type builds
							// nothing.
							move = new org.andengine.c.a.a(newDuration,
									entity.n(), diff / 100.0f);
						}

						if (move != null) {
							// Attached only when a modifier was built, so types 6 to 9 and unknown
							// types attach nothing here.
							move.g();
							entity.a(move);
						}
					}
				}
			}
		}

	}

	/**
	 * isOut picks each item's outEffect over inEffect and skips the page transition; oldBlock,
	 * when given, excludes items that also belong to its screen so they are not animated again.
	 */
	public void applyBlockEffects(Page block, boolean isOut, Page oldBlock) {
		// Any exception is printed and ends the pass, leaving modifiers already attached in place.
		try {
			// Nothing runs, page transition included, when viewMap is null or animations were
			// switched off by the service.
			if (block.viewMap != null && disableAnimations == false) {
				for (Map.Entry pairs : (Set<Map.Entry>) block.viewMap
						.entrySet()) {

					ViewItem item = (ViewItem) pairs.getKey();

					// skip items that were already shown on the previous screen
					if (oldBlock != null) {
						boolean flag = false;
						for (int z = 0; z < item.screenIds.length; z++) {
							if (item.screenIds[z] == oldBlock.screenId) {
								flag = true;
								break;
							}
						}
						if (flag == true) {
							continue;
						}
					}

					org.andengine.c.e.a_2 sprite = (org.andengine.c.e.a_2) pairs.getValue();

					ItemAnimation effect = item.inEffect;
					if (isOut) {
						effect = item.outEffect;
					}

					if (effect != null) {

						org.andengine.c.a.f move = effect.createModifier(
								item.bounds, isOut, false);

						if (move != null) {

							// Only entry effects set a starting state first: alpha 0 for fade, the
							// effect rotation, and a position offset from the bounds, e.g. bounds
							// x 100 with slideDistanceX -300 starts at -200.
							if (!isOut) {
								if (effect.fade) {
									sprite.a_(0.0f);
								}
								if (effect.rotate) {
									sprite.d(effect.rotation);
								}
								if (effect.slide) {
									sprite.a_(effect.slideDistanceX
											+ item.bounds[0],
											effect.slideDistanceY
													+ item.bounds[1]);
								}
							}

							move.g();
							sprite.a(move);
						}
					}
				}

				// The page transition runs on entry only and is built for a rectangle at 0,0 with
				// the page size.
				if (isOut == false && block.transition != null) {

					ItemAnimation effect = block.transition;

					org.andengine.c.a.f move = effect
							.createModifier(new int[] { 0, 0,
									block.width,
									block.height }, false, false);

					if (move != null) {
						// fade all items
						if (effect.fade) {
							for (Map.Entry pairs : (Set<Map.Entry>) block.viewMap
									.entrySet()) {
								ViewItem item = (ViewItem) pairs.getKey();
								// Items that fade in through their own effect are skipped so they
								// get no second fade.
								if (item.inEffect != null
										&& item.inEffect.fade) {
									continue;
								}

								org.andengine.c.e.a_2 entity = (org.andengine.c.e.a_2) pairs.getValue();
								entity.a_(0.0f);

								// Each item gets its own modifier from move.a() instead of sharing
								// move.
								org.andengine.c.a.f fadeMove = move.a();

								fadeMove.g();
								entity.a(fadeMove);
							}
						}
						if (effect.rotate) {
							// The page sprite takes the negative of the effect rotation, while
							// items take the positive value.
							this.sprite.d(-effect.rotation);
						}
						if (effect.slide) {
							this.sprite.a_(effect.slideDistanceX,
									effect.slideDistanceY);
						}

						if (block.backgroundColor != null
								&& block.backgroundColor
										.equalsIgnoreCase("#FF00FF")) {
							// A background of "#FF00FF", compared ignoring case, rebuilds the
							// modifier with the last argument true; the rebuilt one may be null,
							// hence the second check.
							move = effect
									.createModifier(new int[] { 0, 0,
											block.width,
											block.height }, false, true);
						}
						if (move != null) {
							move.g();
							this.sprite.a(move);
						}
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
