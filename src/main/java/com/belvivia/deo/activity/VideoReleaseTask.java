/*
 * Releases the previous board that ViewRefreshTask kept in overlaySprite. While p() on the board
 * is above 0, each child from q() gets r() and y(). The board is then passed to atlas.scene.c and
 * gets h() and y(). Finally the field is nulled and System.gc() is requested.
 */
package com.belvivia.deo.activity;

import com.belvivia.deo.render.BlockRenderer;

import org.andengine.c.c_2;

import java.util.concurrent.atomic.AtomicBoolean;

final class VideoReleaseTask implements Runnable {
	final private PlayerActivity activity;
	final private AtomicBoolean ready;
	VideoReleaseTask(PlayerActivity activity,AtomicBoolean ready){
		this.activity=activity;
		this.ready=ready;
	}
	@Override
	public final void run() {
		BlockRenderer atlas=activity.atlas;
		try {
			if (atlas.overlaySprite != null) {
				while (atlas.overlaySprite.p() > 0) {
					c_2 child = atlas.overlaySprite.q();
					child.r();
					child.y();
				}
				atlas.scene.c(atlas.overlaySprite);
				atlas.overlaySprite.h();
				atlas.overlaySprite.y();
				atlas.overlaySprite = null;
			}
			System.gc();
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Cleared after the catch, so the flag resets even when the release throws.
		ready.set(false);
	}
}
