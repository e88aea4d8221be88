/*
 * Once the video is prepared, logs its duration, turns on looping and sets ready, which ends the
 * wait in VideoItem.load.
 */
package com.belvivia.deo.model;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final private VideoPrepareTask task;
	VideoPreparedListener(VideoPrepareTask task){
		this.task=task;
	}
	@Override
	public final void onPrepared(MediaPlayer mp) {
		org.andengine.f.e.a.a("Duration: "+mp.getDuration());
		mp.setLooping(true);
		task.ready.set(true);
	}
}
