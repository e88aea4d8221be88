/*
 * Base item of a page, holding shared state for sprites, views and effects. stop, play and load do
 * nothing here; VideoItem and WebItem override them. isSameAs compares only bounds[2] and
 * bounds[3], so both items need non-null bounds, and subclasses add checks on their own fields.
 */
package com.belvivia.deo.model;

import android.graphics.Bitmap;
import android.view.View;

import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.utility.ItemAction;

import java.util.ArrayList;

public class ViewItem
{public Bitmap bitmap=null;
public org.andengine.opengl.c.c.c sprite=null;
public ItemAction action=null;
public int index=-1;
public boolean dirty=false;
public boolean changed=false;
public int zIndex;
public long timestamp=0;
public View view=null;
public boolean attached=false;
public ItemController controller;
public String name;
public Position anchor;
public int[] bounds;
public ArrayList children=new ArrayList();
public ItemAnimation inEffect;
public ItemAnimation outEffect;
public int[] screenIds;

public void stop()
{}
public void play()
{}
public void load(PlayerActivity context)
{}
public boolean isSameAs(ViewItem item)
{return (bounds[2]==item.bounds[2]&&
        bounds[3]==item.bounds[3]);
}
}
