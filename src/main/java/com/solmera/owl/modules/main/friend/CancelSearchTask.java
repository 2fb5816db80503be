/*
 * Timer task that ends a nearby-location search: it runs on the Timer's background thread, and if
 * no location has been saved it posts an empty text to the activity's toast handler, then stops
 * the search.
 */
package com.solmera.owl.modules.main.friend;

import android.os.Message;
import android.text.TextUtils;

import com.solmera.owl.AppPrefs;

import java.util.TimerTask;

class CancelSearchTask extends TimerTask {
	final FriendActivity activity;

	CancelSearchTask(FriendActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if(TextUtils.isEmpty(AppPrefs.getLocationInfo(activity))){
			Message message = new Message();
			message.obj = "";
			this.activity.showToastHandler.sendMessage(message);
		}
		activity.cancelLocationSearch();
	}
}
