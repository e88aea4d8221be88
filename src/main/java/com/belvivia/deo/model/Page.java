package com.belvivia.deo.model;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A Page class represents a page in the presentation.
 */
public final class Page
{public ArrayList<ViewItem> items;
public int width;
public int height;
public Hashtable viewMap;
public double duration;
public double transitionWait;
public ItemAnimation transition;
public int rulesMatchingAction;
public boolean hidden;
public int screenId;
public String backgroundColor;
public TimelineSegment[] rules;
/**
 * Returns the largest delay plus duration over item inEffects, or over outEffects when next is
 * true. Example: an item with delay 0.5 and duration 1 and another with 1 and 1 give 2.0. Items
 * without the effect are skipped. For inEffects, a longer page transition gives its duration.
 */
public final double effectDuration(boolean next)
{double longest=0;
 double effect;
 for(ViewItem item: items)
 {if(!next&&item.inEffect!=null&&longest<(effect=(item.inEffect.delay+item.inEffect.duration)))
   longest=effect;
  if(next&&item.outEffect!=null&&longest<(effect=(item.outEffect.delay+item.outEffect.duration)))
   longest=effect;
 }
 if(!next&&transition!=null&&longest<transition.duration)
  longest=transition.duration;
 return longest;
}
}
