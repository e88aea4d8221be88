package com.belvivia.deo.model;

import android.media.MediaPlayer;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final private VideoPrepareTask task;
	VideoErrorListener(VideoPrepareTask task){
		this.task=task;
	}
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		org.andengine.f.e.a.a("video", "setOnErrorListener ");
		// Returning true marks the error as handled, so the MediaPlayer skips its completion
		// callback. ready is set, so that VideoItem.load stops waiting for a video that won't play.
		task.ready.set(true);
		return true;
	}
}
