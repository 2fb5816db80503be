/*
 * Polls once a second until the hotspot reports enabled, then posts message 0. An interrupt during
 * the sleep ends the wait without posting anything.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;

class SocketReadyWaiter implements Runnable {
	final Handler handler;
	final SendAppChooseModelActivity activity;

	SocketReadyWaiter(SendAppChooseModelActivity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	public void run() {
		while (!activity.hotspotHelper.isApEnabled()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		handler.sendEmptyMessage(0);
	}
}
