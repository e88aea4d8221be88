/*
 * Runnable that, when run, tells the session's activity to stop its threads, passing true.
 */
package com.belvivia.deo.net;

public final class RetryTask implements Runnable {
	final PlayerSession session;
	public RetryTask(PlayerSession s) {
		this.session = s;
	}
	
    @Override
    public final void run() {
        session.activity.stopThreads(true);
    }
}
