package com.belvivia.deo.activity;

import com.belvivia.deo.model.Condition;
import com.belvivia.deo.model.ConditionItem;
import com.belvivia.deo.model.Page;
import com.belvivia.deo.model.TimelineSegment;
import com.belvivia.deo.model.ViewItem;
import com.belvivia.deo.net.ServiceClient;

import java.util.Hashtable;

final class SlideUpdateRunnable implements Runnable {
  /* The slide update handler: shows each slide for its length, then changes to the next one. */
  final PlayerActivity activity;

  SlideUpdateRunnable(PlayerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    try {
      while (!Thread.currentThread().isInterrupted()) {
        Page page = activity.slides.pages[activity.currentSlide];
        // The slide's length is in seconds; a requested slide ends the wait.
        long end = System.currentTimeMillis() + (long) (page.duration * 1000);
        while (activity.pendingSlide < 0 && System.currentTimeMillis() < end) {
          Thread.sleep(Math.max(0, Math.min(1000, end - System.currentTimeMillis())));
          redrawChangedItems(page);
        }
        int next = nextSlide();
        if (next != activity.currentSlide) {
          changeSlide(page, next);
        }
      }
    } catch (InterruptedException e) {
      // stopped by onPause or stopThreads
    }
  }

  /** Draws again the items that highlightSlides flagged as changed. */
  private void redrawChangedItems(Page page) throws InterruptedException {
    for (ViewItem item : page.items) {
      if (item.changed) {
        PlayerActivity.loadSlideAtlas(activity, page);
        PlayerActivity.refreshSlideViews(activity, page, true);
        return;
      }
    }
  }

  /** The requested slide, else the next visible one; the current one when none is visible. */
  private int nextSlide() {
    Page[] pages = activity.slides.pages;
    if (activity.pendingSlide >= 0) {
      int next = activity.pendingSlide >= pages.length ? 0 : activity.pendingSlide;
      activity.pendingSlide = -1;
      return next;
    }
    Hashtable variables = ServiceClient.buildVariables(activity);
    for (int i = 1; i <= pages.length; i++) {
      int next = (activity.currentSlide + i) % pages.length;
      if (isVisible(pages[next], variables)) {
        return next;
      }
    }
    return activity.currentSlide;
  }

  /**
   * A hidden page is skipped. Otherwise its rules decide: each compares the variable with its value
   * as a Condition does; with all of them holding, rulesMatchingAction 0 shows the page and 1 skips
   * it.
   */
  private boolean isVisible(Page page, Hashtable variables) {
    if (page.hidden) {
      return false;
    }
    if (page.rules == null) {
      return true;
    }
    boolean matched = true;
    for (TimelineSegment rule : page.rules) {
      ConditionItem check = new ConditionItem();
      check.variableId = rule.variableId;
      check.conditions = new Condition[] { new Condition() };
      check.conditions[0].operator = rule.operator;
      check.conditions[0].threshold = rule.threshold;
      check.conditions[0].resultId = 1;
      matched &= check.evaluate(activity, variables) == 1;
    }
    return page.rulesMatchingAction == 1 ? !matched : matched;
  }

  /** Plays the exit effects, draws the next page on a new board and releases the old one. */
  private void changeSlide(Page page, int next) throws InterruptedException {
    Page nextPage = activity.slides.pages[next];
    PlayerActivity.applySlideEffects(activity, page, nextPage);
    Thread.sleep((long) (page.effectDuration(true) * 1000));
    PlayerActivity.loadSlideAtlas(activity, nextPage);
    // The same pause as SlideChangeTask: web and video views are made on the UI thread meanwhile.
    Thread.sleep(1000);
    PlayerActivity.refreshSlideViews(activity, nextPage, false);
    PlayerActivity.runBlockingUpdate(activity);
    activity.currentSlide = next;
  }
}
