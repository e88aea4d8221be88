package com.belvivia.deo.activity;

import android.graphics.Bitmap;

import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.render.BlockRenderer;

import java.util.concurrent.atomic.AtomicBoolean;

final class AtlasLoadRunnable implements Runnable {
  /* Draws the blocks of a page into texture regions, on the update thread. */
  final PlayerActivity activity;
  final Page page;
  final AtomicBoolean done;

  AtlasLoadRunnable(PlayerActivity activity, Page page, AtomicBoolean done) {
    this.activity = activity;
    this.page = page;
    this.done = done;
  }

  @Override
  public final void run() {
    BlockRenderer atlas = activity.atlas;
    try {
      for (ViewItem item : page.items) {
        // A web or video block keeps the view it has and is not drawn again.
        if (item.view != null || !(item.sprite == null || item.changed || atlas.alwaysLoadBlocks)) {
          continue;
        }
        Bitmap bitmap = atlas.renderBlock(item);
        item.bitmap = bitmap;
        item.changed = false;
        item.dirty = true;
        item.sprite = null;
        if (bitmap != null) {
          org.andengine.opengl.c.a.a.c texture = atlas.textureAtlases[atlas.counter++ % atlas.textureAtlases.length];
          item.sprite = new org.andengine.opengl.c.c.c(texture, bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
          texture.f();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Cleared after the catch, so a failed load still releases the caller.
    done.set(false);
  }
}
