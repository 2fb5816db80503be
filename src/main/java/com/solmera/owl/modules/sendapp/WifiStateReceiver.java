/*
 * Listens for Wi-Fi broadcasts on a send-apps client and shows the activity's disconnect dialog
 * when the radio becomes disabled or the network becomes disconnected. The told flag belongs to
 * the receiver, so each instance shows the dialog at most once.
 */
package com.solmera.owl.modules.sendapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * A client that loses Wi-Fi, turned off or disconnected, has lost the host: it is told once.
 */
class WifiStateReceiver extends BroadcastReceiver {
	final ShareAppListActivity activity;
	/**
	 * Set before the dialog shows, so a later lost event is ignored, such as a disable that
	 * follows a disconnect.
	 */
	private boolean told = false;

	WifiStateReceiver(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean lost = false;
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// Intermediate states such as disabling do not count as lost, and neither does an
			// intent without the extra, which reads as unknown.
			lost = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN) == WifiManager.WIFI_STATE_DISABLED;
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A missing NetworkInfo extra counts as not lost, and only the final DISCONNECTED
			// state triggers the dialog, not DISCONNECTING.
			lost = info != null && info.getState() == NetworkInfo.State.DISCONNECTED;
		}
		// On a finishing activity no dialog is shown and told stays false.
		if (lost && !told && !activity.isFinishing()) {
			told = true;
			activity.showDisconnectDialog(activity);
		}
	}
}
