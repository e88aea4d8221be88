/*
 * Shows a web page as an Android view. load posts WebLoadTask to the UI thread and polls every 10
 * ms until WebPageClient reports a finished page. play reloads the page, and isSameAs compares url
 * along with the base bounds.
 */
package com.belvivia.deo.model;

import android.webkit.WebView;

import com.belvivia.deo.activity.PlayerActivity;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A WebItem represents a view item showing a web page.
 */
public final class WebItem extends ViewItem
{public String url;
public final void play()
{((WebView)view).reload();}
@Override
public final void load(PlayerActivity context)
{try
 {AtomicBoolean ready=new AtomicBoolean(false);
  context.runOnUiThread(new WebLoadTask(this,context,ready));
  while(!ready.get())
   Thread.sleep(10);
 }
 catch(Exception ex)
 {ex.printStackTrace();view=null;}
}
@Override
public final boolean isSameAs(ViewItem item)
{return (item instanceof WebItem&&Objects.equals(((WebItem)item).url,url)&&super.isSameAs(item));}
}
