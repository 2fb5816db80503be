/*
 * Polls the activity's hotspot manager and reports the result through the activity's ready
 * listener, posting itself again on the activity's handler. A finishing activity stops the polling
 * without any report.
 */
package com.solmera.owl.modules.share;

/**
 * Checks each second, on the main thread, whether the hotspot is up; after MAX_CHECKS checks
 * without it the creation has failed.
 */
class ApCheckRunnable implements Runnable {

	static final int MAX_CHECKS = 10;

	final ShareXYUseAPActivity activity;
	private int checks = 0;

	ApCheckRunnable(ShareXYUseAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		// Counted before the check, so with MAX_CHECKS at 10 the tenth failed check reports the
		// error, about nine seconds after the first.
		checks++;
		if (activity.apManager.isApEnabled()) {
			activity.readyListener.onApReady();
		} else if (checks < MAX_CHECKS) {
			activity.handler.postDelayed(this, 1000);
		} else {
			activity.readyListener.onApError();
		}
	}
}
