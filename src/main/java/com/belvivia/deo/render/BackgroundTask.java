package com.belvivia.deo.render;

import com.belvivia.deo.net.ServiceClient;

final class BackgroundTask implements Runnable {

	final BlockRenderer renderer;
	final int n2;
	final int n1;		
    
	BackgroundTask(BlockRenderer renderer, int n1, int n2) {
		this.renderer = renderer;
		this.n1 = n1;
		this.n2 = n2;
	}

	@Override
	public void run() {
		ServiceClient.logInteraction(
				renderer.activity, n1, n2);					
	}
	
	

}
