/*
 * Polls every 300 ms until the given SSID is connected, then posts message 22 to the welcome
 * handler and sets sendStarted. An interrupt ends the loop without posting.
 */
package com.solmera.owl.modules.sendapp;

class WifiConnectWaiter implements Runnable {
	final WifiItemClickListener listener;
	final WifiApHelper helper;
	final String ssid;

	WifiConnectWaiter(WifiItemClickListener listener, WifiApHelper helper,
			String ssid) {
		this.listener = listener;
		this.helper = helper;
		this.ssid = ssid;
	}

	public void run() {
		while (!this.helper.isConnectedToSsid(this.ssid)) {
			try {
				Thread.sleep(300L);
			} catch (InterruptedException e) {
				return;
			}
		}
		this.listener.welcome.handler.sendEmptyMessage(22);
		this.listener.welcome.sendStarted = true;
	}
}
