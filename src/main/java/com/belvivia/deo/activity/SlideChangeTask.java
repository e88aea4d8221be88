/*
 * Shows one slide on a background thread. It loads the slide's atlas on the update thread and
 * waits for that, then refreshes the slide's views there and waits again. Finally it records the
 * slide as current and starts the slide update handler.
 */
package com.belvivia.deo.activity;

final class SlideChangeTask implements Runnable {
  /* Logic for slide changing actions. */
  final PlayerActivity activity;
  final int slideIndex;

  SlideChangeTask(PlayerActivity activity, int slideIndex) {
    this.activity = activity;
    this.slideIndex = slideIndex;
  }

  @Override
  public final void run() {
    try {
      PlayerActivity.loadSlideAtlas(this.activity, this.activity.slides.pages[this.slideIndex]);
      Thread.sleep(1000);

      PlayerActivity.refreshSlideViews(this.activity, this.activity.slides.pages[this.slideIndex], false);
      this.activity.currentSlide = this.slideIndex;

      PlayerActivity.startSlideUpdateThread(this.activity);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
