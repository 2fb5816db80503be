/*
 * Runs enableApMode with the activity's config and isHtcDevice off the main thread, because the
 * call can block.
 */
package com.solmera.owl.modules.share;

import android.util.Log;

/**
 * Opens the hotspot off the main thread; ApCheckRunnable watches for it to come up.
 */
class ApCreateThread extends Thread {

	final ShareXYUseAPActivity activity;

	ApCreateThread(ShareXYUseAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			activity.apManager.enableApMode(activity.apConfig, ShareXYUseAPActivity.isHtcDevice);
		} catch (Exception e) {
			// A failure here is only logged; the polling reports it as an error once its checks
			// run out.
			Log.e("ShareXY", "create wifi ap error: " + e);
		}
	}
}
