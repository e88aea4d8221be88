/*
 * Runnable whose run only calls stopThreads(true) on the session's activity, as RetryTask does.
 */
package com.belvivia.deo.net;

public final class StartTask implements Runnable {
	final PlayerSession session;
	public StartTask(PlayerSession s) {
		this.session = s;
	}
	
    @Override
    public final void run() {
        session.activity.stopThreads(true);
    }
}
