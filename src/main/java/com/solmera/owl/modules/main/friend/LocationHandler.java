/*
 * Main-thread handler that writes the location text carried in each message's obj into the
 * activity's TextView.
 */
package com.solmera.owl.modules.main.friend;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {

	final AMapLocationActivity activity;

	LocationHandler(AMapLocationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		String strInfo = (String) msg.obj;
		activity.myLocation.setText(strInfo);
	}
}
