package com.belvivia.deo.model;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A Page class represents a page in the presentation.
 */
public final class Page
{public ArrayList<ViewItem> items;
public int overlayWidth;
public int overlayHeight;
public Hashtable viewMap;
public double fallbackHeight;
public double contentHeight;
public ItemAnimation transition;
public int layer;
public boolean dirty;
public int screenId;
public String backgroundColor;
public TimelineSegment[] timeline;
/**
 * Returns the largest delay plus duration over item inEffects, or over outEffects when next is
 * true. Example: an item with delay 0.5 and duration 1 and another with 1 and 1 give 2.0. Items
 * without the effect are skipped. For inEffects, a longer page transition gives its duration.
 */
public final double computeHeight(boolean next)
{double height=0;
 double duration;
 for(ViewItem item: (ArrayList<ViewItem>)items)
 {if(!next&&item.inEffect!=null&&height<(duration=(item.inEffect.delay+item.inEffect.duration)))
   height=duration;
  if(next&&item.outEffect!=null&&height<(duration=(item.outEffect.delay+item.outEffect.duration)))
   height=duration;
 }
 if(!next&&transition!=null&&height<transition.duration)
  height=transition.duration;
 return height;
}
}
