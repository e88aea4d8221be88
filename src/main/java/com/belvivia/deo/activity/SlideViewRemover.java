package com.belvivia.deo.activity;

import android.widget.RelativeLayout;

import com.belvivia.deo.model.ViewItem;

/**
 * Runs on the GUI thread and removes the Android view of a view item from its parent layout.
 */
public final class SlideViewRemover implements Runnable {
  final PlayerActivity activity;
  final ViewItem slide;

  public SlideViewRemover(PlayerActivity activity, ViewItem slide) {
    this.activity = activity;
    this.slide = slide;
  }

  @Override
  public final void run() {
    // Items without a view are left untouched.
    if (slide.view != null) {
      // Only an attached view is removed, and attached is reset either way, so a second run does
      // nothing. The parent must be a RelativeLayout.
      if (slide.attached) {
        ((RelativeLayout) slide.view.getParent()).removeView(slide.view);
      }
      slide.attached = false;
    }
  }
}
