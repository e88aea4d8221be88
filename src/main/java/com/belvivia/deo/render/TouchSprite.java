/*
 * Sprite that ties a touch to page navigation: when a touch event's e() is true it finds the item
 * of renderer.layout mapped to this sprite and, if that item has an anchor, shows the anchor's
 * target slide and logs the old slide id and reference through BackgroundTask on a new thread. The
 * handler returns true for every event.
 */
package com.belvivia.deo.render;

import com.belvivia.deo.model.ViewItem;

import java.util.Iterator;

import org.andengine.c.e.a_2;
import org.andengine.opengl.d.e;

public final class TouchSprite extends a_2 {

	final BlockRenderer renderer;

	public TouchSprite(BlockRenderer renderer, float pX, float pY, float pWidth,
			float pHeight, org.andengine.opengl.c.c.b pTextureRegion,
			e pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTextureRegion,
				pVertexBufferObjectManager);
		this.renderer = renderer;
	}


	@Override
	public boolean a(
			final org.andengine.d.b.a_2 pSceneTouchEvent) {

		if (pSceneTouchEvent.e()) {

			for (Iterator iterator = renderer.layout.items.iterator(); iterator.hasNext();) {
				ViewItem item = (ViewItem) iterator.next();
				// Compared by identity, so only the entry mapped to this very sprite matches; the
				// loop stops at the first match, anchored or not.
				if (renderer.layout.viewMap.get(item) != null && renderer.layout.viewMap.get(item) == this) {
					if (item.anchor != null) {			
						// The slide id and the reference are read before showSlide.
						int oldScreenId = renderer.layout.screenId;
						int reference = item.anchor.reference;

						renderer.activity.showSlide(item.anchor.target);

						// log interaction
						new Thread(new BackgroundTask(renderer, oldScreenId, reference)).start();
					}break;

				}
			}
		}

		return true;
	}

	@Override
	public void a_(float ar) {
		super.a_(ar);
		super.a(ar, ar, ar);
	}
}
