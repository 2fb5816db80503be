/*
 * Starts the session before telling the fragment's listener, so the apk server is up when the
 * address is shown; on error only the fragment is told.
 */
package com.solmera.owl.modules.share;

/**
 * Hotspot up: the server starts and the fragment shows the address. Failed: the fragment offers a
 * retry.
 */
class ShareXYUseAPListener implements ApReadyListener {

	final ShareXYUseAPActivity activity;

	ShareXYUseAPListener(ShareXYUseAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onApReady() {
		activity.initSession();
		activity.shareFragment.getListener().onApCreated(activity.apManager);
	}

	@Override
	public void onApError() {
		activity.shareFragment.getListener().onApFailed();
	}
}
