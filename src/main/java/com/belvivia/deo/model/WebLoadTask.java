/*
 * Creates and configures the WebView for a WebItem on the UI thread: it is rotated 180 only when
 * the slides are, JavaScript and DOM storage are on, and caching is off. WebPageClient sets the
 * shared ready flag once the page finishes.
 */
package com.belvivia.deo.model;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvivia.deo.activity.PlayerActivity;

import java.util.concurrent.atomic.AtomicBoolean;

final class WebLoadTask implements Runnable {
	final private WebItem owner;
	final private PlayerActivity activity;
	final AtomicBoolean ready;
	WebLoadTask(WebItem owner,PlayerActivity activity,AtomicBoolean ready){
		this.owner=owner;
		this.activity=activity;
		this.ready=ready;
	}
	@Override
	public final void run() {
		WebView vv=new WebView(activity);
		vv.setRotation(activity.slides.rotation==180?180:0);
		vv.setWebViewClient(new WebPageClient(this));
		vv.getSettings().setBuiltInZoomControls(false);
		vv.getSettings().setLoadWithOverviewMode(false);
		vv.getSettings().setJavaScriptEnabled(true);
		vv.getSettings().setDomStorageEnabled(true);
		vv.setHorizontalScrollBarEnabled(false);
		vv.setVerticalScrollBarEnabled(false);
		vv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// A random query parameter, along with LOAD_NO_CACHE, makes each load fetch the page afresh.
		// It joins the address's own query and goes before its fragment.
		String[] address=owner.url.split("#",2);
		// For example, "page?x=1#top" becomes "page?x=1&0.37#top" and "page" becomes "page?0.37",
		// with the number changing on each call.
		vv.loadUrl(address[0]+(address[0].contains("?")?"&":"?")+Math.random()+(address.length>1?"#"+address[1]:""));
		vv.setScrollContainer(false);
		vv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// view is set in this same UI task, before onPageFinished can run, so load finds it once
		// ready is true.
		owner.view=vv;
	}
}
