/*
 * Shows a video as an Android view. load prepares a VideoView on the UI thread through
 * VideoPrepareTask, then polls a shared flag every 10 ms until the prepared or error listener sets
 * it.
 */
package com.belvivia.deo.model;

import android.widget.VideoView;

import com.belvivia.deo.activity.PlayerActivity;
import com.belvivia.deo.net.ServiceClient;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public final class VideoItem extends ViewItem
{public String url;
public int mediaId;
@Override
public final void play()
{((VideoView)view).start();}
@Override
public final void load(PlayerActivity context)
{if(view==null&&(mediaId!=0||url.length()!=0))
 {org.andengine.f.e.a.a("Loading video view");
 try
 {String path="";
  AtomicBoolean ready=new AtomicBoolean(false);
  if(mediaId>0)
   path=ServiceClient.getMediaFile(context,mediaId);
  else
   path= ServiceClient.cacheFile(context,url,9999999,".mp4");
  context.runOnUiThread(new VideoPrepareTask(this,context,this,ready,path));
  while(!ready.get())
   Thread.sleep(10);
 }
 catch(Exception ex)
 {org.andengine.f.e.a.a("Can't load. resetting view");
  ex.printStackTrace();
  // Clearing view lets a later load call try again.
  view=null;
 }
}
}
@Override
public final boolean isSameAs(ViewItem item)
{return (item instanceof VideoItem&&Objects.equals(((VideoItem)item).url,url)&&super.isSameAs(item));}
@Override
public final void stop()
{((VideoView)view).stopPlayback();}
}
