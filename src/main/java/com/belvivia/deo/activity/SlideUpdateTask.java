/*
 * Posted to the engine update thread by applySlideEffects. It applies the block effects for two
 * slides, then clears done to release the caller's polling loop.
 */
package com.belvivia.deo.activity;

import java.util.concurrent.atomic.AtomicBoolean;

import com.belvivia.deo.model.Page;

final class SlideUpdateTask implements Runnable {
  final PlayerActivity activity;
  final Page slide;
  final boolean out;
  final Page secondSlide;
  final AtomicBoolean done;

  SlideUpdateTask(PlayerActivity activity, Page slide, Page secondSlide, AtomicBoolean done) {
    this.activity = activity;
    this.slide = slide;
    // out is always true for this task.
    out = true;
    this.secondSlide = secondSlide;
    this.done = done;
  }

  @Override
  public final void run() {
    this.activity.atlas.applyBlockEffects(this.slide, this.out, this.secondSlide);
    // The caller sleeps while done is true, so clearing it must stay after the effects call.
    done.set(false);
  }
}
