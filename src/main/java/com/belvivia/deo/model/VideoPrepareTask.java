/*
 * Builds the VideoView for a VideoItem on the UI thread. The view fills its parent, sits on top in
 * Z order and renders in software. The item gets the view at once, while the ready flag it shares
 * with VideoItem.load is set later by VideoPreparedListener or VideoErrorListener.
 */
package com.belvivia.deo.model;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.belvivia.deo.activity.PlayerActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

final class VideoPrepareTask implements Runnable {
	final private VideoItem owner;
	final private PlayerActivity activity;
	final private VideoItem videoItem;
	final AtomicBoolean ready;
	final private String path;
	VideoPrepareTask(VideoItem owner,PlayerActivity activity,VideoItem videoItem,
	AtomicBoolean ready,String path){
		this.owner=owner;
		this.activity=activity;
		this.videoItem=videoItem;
		this.ready=ready;
		this.path=path;
	}
	@Override
	public final void run() {
		VideoView vv=new VideoView(activity);
		RelativeLayout.LayoutParams videoParams=
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			                                RelativeLayout.LayoutParams.MATCH_PARENT);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		videoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
		vv.setLayoutParams(videoParams);
		vv.setZOrderOnTop(true);
		videoItem.view=vv;
		// Both listeners are attached before setVideoPath, so they are in place before preparation
		// starts.
		vv.setOnPreparedListener(new VideoPreparedListener(this));
		vv.setOnErrorListener(new VideoErrorListener(this));
		org.andengine.f.e.a.a("Loading video: "+path);
		// File.length gives 0 when the path does not exist.
		org.andengine.f.e.a.a("File size: "+new File(path).length());
		vv.setVideoPath(path);
		vv.setScrollContainer(false);
		vv.setHorizontalScrollBarEnabled(false);
		vv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
