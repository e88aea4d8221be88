/*
 * Sets ready after each finished page, with the view scrolled back to the top. Links open inside
 * the same WebView, because the client loads them itself and returns true.
 */
package com.belvivia.deo.model;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
	final private WebLoadTask task;
	WebPageClient(WebLoadTask task){
		super();
		this.task=task;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		view.scrollTo(0, 0);
		task.ready.set(true);
	}
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
