/*
 * Timer task that ends locating. When no location has been saved, it first posts a toast message
 * through pageHandler.
 */
package com.solmera.owl.modules.main.game;

import android.os.Message;
import android.text.TextUtils;

import com.solmera.owl.AppPrefs;

import java.util.TimerTask;

class LocationTimerTask extends TimerTask {

	final GameFragment owner;

	LocationTimerTask(GameFragment owner) {
		this.owner = owner;
	}

	@Override
	public void run() {

		if (TextUtils.isEmpty(AppPrefs.getLocationInfo(owner.getActivity()))) {
			Message msg = new Message();
			// The text says locating failed and to try again later.
			msg.obj = "定位异常，请稍后重试……";
			owner.pageHandler.sendMessage(msg);
		}

		owner.stopLocating();
	}
}
