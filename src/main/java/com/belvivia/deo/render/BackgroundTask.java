/*
 * Runnable that passes the renderer's activity, a slide id and a reference to
 * ServiceClient.logInteraction when run; TouchSprite starts it on its own thread.
 */
package com.belvivia.deo.render;

import com.belvivia.deo.net.ServiceClient;

final class BackgroundTask implements Runnable {

	final BlockRenderer renderer;
	final int reference;
	final int slideId;		
    
	BackgroundTask(BlockRenderer renderer, int slideId, int reference) {
		this.renderer = renderer;
		this.slideId = slideId;
		this.reference = reference;
	}

	@Override
	public void run() {
		ServiceClient.logInteraction(
				renderer.activity, slideId, reference);					
	}
	
	

}
