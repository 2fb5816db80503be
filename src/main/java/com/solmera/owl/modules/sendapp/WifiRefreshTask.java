/*
 * Background loop for the welcome screen, running one pass per second. Each pass reports the
 * current SSID, rescans hotspots into the shared set and expires stale socket peers. It also
 * broadcasts this device's share port so that peers can answer. scanCount counts passes and is
 * shared with PeerInfoListener, which stamps each peer with it. While sendStarted is set, the loop
 * waits on welcome.lock until that lock is notified.
 */
package com.solmera.owl.modules.sendapp;

import android.net.wifi.WifiManager;
import android.os.Message;

import com.solmera.framework.util.LogUtil;
import com.solmera.sdk.socket.MessageCenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WifiRefreshTask implements Runnable {
	final HashSet wifiSet;
	final WifiScanner wifiScanner;
	final MessageCenter socket;
	final SendAppWelcome welcome;

	WifiRefreshTask(SendAppWelcome welcome, HashSet wifiSet,
			WifiScanner wifiScanner, MessageCenter socket) {
		this.welcome = welcome;
		this.wifiSet = wifiSet;
		this.wifiScanner = wifiScanner;
		this.socket = socket;
	}

	public void run() {
		while (true) {
			try {
				synchronized (welcome.lock) {
					if (welcome.sendStarted) {
						welcome.lock.wait();
					}
				}
				welcome.scanCount++;
				String ssid = ((WifiManager) welcome
						.getSystemService("wifi")).getConnectionInfo()
						.getSSID();
				if (ssid != null) {
					Message msg = new Message();
					msg.what = 4;
					msg.obj = ssid;
					welcome.handler.sendMessage(msg);
				}

				wifiSet.clear();
				wifiSet.addAll(wifiScanner.scanWifiNetworks());
				welcome.handler.sendEmptyMessage(8);
				// Keys are collected first and removed afterwards so the map is not changed while
				// its entry set is iterated. A peer stamped at pass 10 survives pass 13 and is
				// removed at pass 14.
				List listToRemove = new ArrayList();
				// entries not seen for more than three scans are dropped
				for (Map.Entry entry : welcome.entityCountMap.entrySet()) {
					Object key = entry.getKey();
					int count = ((Integer) entry.getValue()).intValue();
					if (welcome.scanCount - count > 3) {
						listToRemove.add(key);
					}
				}
				for (Iterator iterator = listToRemove.iterator(); iterator
						.hasNext();) {
					Object key = iterator.next();
					welcome.entityCountMap.remove(key);
				}
				try {
					// Sends the share port as JSON-like text, as message type 2. Send failures are
					// ignored.
					socket.broadcast(ShareSocketHelper.sharePort,
							2, "{port:"
									+ ShareSocketHelper.sharePort
									+ "}");
				} catch (Exception e) {
				}

				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			} catch (Exception e) {
				LogUtil.error(e.toString());
			}
		}
	}
}
