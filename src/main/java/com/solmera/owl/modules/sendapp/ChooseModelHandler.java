/*
 * Main-thread handler for the mode-choosing screen. Message 0 ends the setup wait and opens the
 * share list as host. Message 1 turns on the hotspot with a WPA2 config whose SSID is XY_ followed
 * by the activity's buildSsid result.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solmera.owl.dialog.LoadingDialog;

class ChooseModelHandler extends Handler {
	private final LoadingDialog dialog;
	private final boolean hostMode;
	final SendAppChooseModelActivity activity;

	ChooseModelHandler(SendAppChooseModelActivity activity, LoadingDialog dialog, boolean hostMode) {
		this.activity = activity;
		this.dialog = dialog;
		this.hostMode = hostMode;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.dismiss();
			// Interrupting setupThread stops it if it is still running. The share list is started
			// with request code 5 before this screen finishes.
			activity.setupThread.interrupt();
			Intent intent = new Intent(activity, ShareAppListActivity.class);
			intent.putExtra("ishost", true);
			activity.startActivityForResult(intent, 5);
			activity.finish();
			break;
		case 1:
			activity.wifiConfig = activity.hotspotHelper.createWpa2Config(
					"XY_" + activity.buildSsid(), "111111111");
			try {
				// hostMode is passed through to enableApMode, and any failure is dropped without
				// feedback.
				activity.hotspotHelper.enableApMode(activity.wifiConfig, hostMode);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
