/*
 * Rebuilds the drawn board for a Page and clears the running flag when done. With reset false it
 * starts a new board layer and an empty viewMap; with reset true it keeps the board and drops only
 * the sprites of dirty items. Items lacking a sprite then get a TouchSprite, and items with an
 * unattached view get an AddViewRunnable on the UI thread. For a new page it then stops and
 * removes the previous layout's views that this screen does not list, makes the page the current
 * layout and plays its views.
 */
package com.belvivia.deo.activity;

import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.render.BlockRenderer;
import com.belvivia.deo.render.TouchSprite;

import org.andengine.c.b.a_2;

import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicBoolean;

final class ViewRefreshTask implements Runnable {
	final private PlayerActivity activity;
	final private Page scene;
	final private boolean reset;
	final private AtomicBoolean running;
	ViewRefreshTask(PlayerActivity activity,Page scene,boolean reset,AtomicBoolean running){
		this.activity=activity;
		this.scene=scene;
		this.reset=reset;
		this.running=running;
	}
	@Override
	public final void run() {
		BlockRenderer atlas=activity.atlas;
		try {
			if (!reset) {
				// keep the current board so it can be released later
				if (atlas.sprite != null) {
					// The old board goes to overlaySprite, which VideoReleaseTask later empties.
					// The new board is centred using integer halves: a 1280-wide page on a
					// 1920-wide screen starts at x = 960 - 640 = 320.
					atlas.overlaySprite = atlas.sprite;
				}
				// initialize board layer
				atlas.sprite = new a_2(
					(atlas.activity.width / 2) - (scene.width / 2),
					(atlas.activity.height / 2) - (scene.height / 2),
					scene.width, scene.height,atlas.activity.i());
				// set orientation
				atlas.sprite.d(atlas.activity.slides.rotation);
				// Only a seven-character value such as "#3366CC" is parsed: its pairs give
				// 0x33/255 = 0.2, 0x66/255 = 0.4 and 0xCC/255 = 0.8. Any other length gives 0, 0,
				// 0.
				if (scene.backgroundColor.length() == 7) {
					String color = scene.backgroundColor.substring(1);
					// FF00FF, in any letter case, takes the e(0) call instead of a colour.
					if (color.equalsIgnoreCase("FF00FF"))
						atlas.sprite.e(0);
					else
						atlas.sprite
							.a(Integer.parseInt(color.substring(0, 2), 16) / 255.0f,
								Integer.parseInt(color.substring(2, 4), 16) / 255.0f,
								Integer.parseInt(color.substring(4, 6), 16) / 255.0f);
				} else
					atlas.sprite.a(0, 0, 0);

				scene.viewMap = new Hashtable<ViewItem, org.andengine.c.e.a_2>();
				atlas.scene.B();
			} else {
				for (ViewItem item : scene.items) {
					// Dirty items lose their sprite and their map entry here, so the loop below
					// builds them afresh.
					if (!item.dirty)
						continue;
					org.andengine.c.e.a_2 sprite = (org.andengine.c.e.a_2) scene.viewMap.get(item);
					if (sprite != null) {
						sprite.r();
						scene.viewMap.remove(item);
					}
				}
			}
			// Items that already have a sprite, or an attached view, get none here. The dirty flag is
			// cleared on every item.
			for (ViewItem item : scene.items) {
				item.dirty = false;
				org.andengine.c.e.a_2 sprite = (org.andengine.c.e.a_2) scene.viewMap.get(item);
				if (sprite != null || item.attached) {
					if (!reset && item.anchor != null && sprite != null)
						atlas.scene.a((org.andengine.c.c.d) sprite);
					continue;
				}
				if (item.sprite != null) {
					sprite =
						new TouchSprite(atlas, item.bounds[0], item.bounds[1], item.bounds[2],
							item.bounds[3], item.sprite, atlas.activity.i());
					sprite.a(item.zIndex);
					sprite.c();
					sprite.d();
					scene.viewMap.put(item, sprite);
					if (item.anchor != null)
						atlas.scene.a((org.andengine.c.c.d) sprite);
					atlas.sprite.b(sprite);
					if (item.controller != null)
						item.controller.lastUpdate = -999999;
				}
				// AddViewRunnable takes bounds[2] and bounds[3] before bounds[0] and bounds[1],
				// unlike TouchSprite above.
				if (item.view != null && !item.attached)
					atlas.activity.runOnUiThread(new AddViewRunnable(atlas.activity, item.bounds
						[2], item.bounds[3], item.bounds[0], item.bounds[1], item));
			}
			atlas.sprite.t();
			atlas.applyValueModifiers(scene, reset);

			if (!reset) {
				// remove views of the previous page that are not shown on this screen
				if (atlas.layout != null)
					for (ViewItem item : atlas.layout.items) {
						// An item of the previous layout survives if any of its screenIds equals
						// this page's screenId. Items without a view are never removed.
						boolean found = false;
						for (int i = 0; i < item.screenIds.length; i++) {
							if (item.screenIds[i] != scene.screenId)
								continue;
							found = true;
							break;
						}
						if (found || item.view == null)
							continue;
						org.andengine.f.e.a.b("Removing view");
						item.stop();
						atlas.activity.runOnUiThread(new SlideViewRemover(atlas.activity, item));
					}
				// This runs before atlas.layout is replaced, so applyBlockEffects still receives
				// the previous page.
				atlas.applyBlockEffects(scene, false, atlas.layout);
				atlas.scene.b(atlas.sprite);
				atlas.scene.t();
				atlas.layout = scene;
				for (ViewItem item : atlas.layout.items)
					if (item.view != null)
						item.play();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Sits after the catch, so the flag is cleared even when the rebuild throws.
		running.set(false);
	}

}
