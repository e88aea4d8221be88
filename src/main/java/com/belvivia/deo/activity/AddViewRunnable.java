package com.belvivia.deo.activity;

import android.widget.RelativeLayout;

import com.belvivia.deo.model.ViewItem;

final class AddViewRunnable implements Runnable {
  /* Puts the web or video view of an item on the player's layout, on the UI thread. */
  final PlayerActivity activity;
  final int width;
  final int height;
  final int x;
  final int y;
  final ViewItem item;

  AddViewRunnable(PlayerActivity activity, int width, int height, int x, int y, ViewItem item) {
    this.activity = activity;
    this.width = width;
    this.height = height;
    this.x = x;
    this.y = y;
    this.item = item;
  }

  @Override
  public final void run() {
    if (item.view.getParent() == null) {
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
      params.leftMargin = x;
      params.topMargin = y;
      activity.layout.addView(item.view, params);
    }
    // attached marks the view as being on the layout; SlideViewRemover takes it off and resets it.
    item.attached = true;
  }
}
