/*
 * On click, detaches the device through ServiceClient, opens LoginActivity and finishes the
 * settings activity, so Back does not return to it.
 */
package com.belvivia.deo.activity;

import android.content.Intent;
import android.view.View;

import com.belvivia.deo.net.ServiceClient;

final class SettingsLogoutListener implements View.OnClickListener {
	final private SettingsActivity activity;
	SettingsLogoutListener(SettingsActivity activity){
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		ServiceClient.detachDevice(activity);
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
