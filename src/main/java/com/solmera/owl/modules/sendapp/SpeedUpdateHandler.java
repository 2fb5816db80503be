/*
 * Works on the adapter's fields lastRefreshTime, refreshInterval and refreshScheduled, and on the
 * static byte counter networkId that all downloads add to.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * The room's list and speed line. 0 redraws the list; 1 counts the bytes a download just read
 * (arg1) and redraws; 2, two seconds after scheduleRefresh, shows the speed over that time, or,
 * with nothing moving, who is in the room.
 */
class SpeedUpdateHandler extends Handler {
	final AppItemAdapter adapter;

	SpeedUpdateHandler(AppItemAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			adapter.notifyDataSetChanged();
			break;
		case 1:
			// The clock starts at the first bytes after an idle spell, not at the last refresh.
			if (!adapter.refreshScheduled) {
				adapter.lastRefreshTime = SystemClock.elapsedRealtime();
			}
			AppItemAdapter.networkId += msg.arg1;
			adapter.scheduleRefresh();
			adapter.notifyDataSetChanged();
			break;
		case 2:
			long now = SystemClock.elapsedRealtime();
			// The interval is at least 1 ms, so the speed calculation never divides by zero.
			adapter.refreshInterval = Math.max(now - adapter.lastRefreshTime, 1);
			adapter.lastRefreshTime = now;
			long bytes = AppItemAdapter.networkId;
			AppItemAdapter.networkId = 0;
			adapter.refreshScheduled = false;
			if (bytes > 0) {
				// Bytes per second: 500 bytes over 2000 ms give 250, shown as 250 B/s. From 1000
				// on, formatSize writes the figure.
				long speed = bytes * 1000 / adapter.refreshInterval;
				adapter.countView.setText((speed < 1000 ? speed + " B" : AppItemAdapter.formatSize(speed, true)) + "/s");
				adapter.scheduleRefresh();
			} else {
				// Takes the larger of the two client lists; one person or none shows the
				// waiting-for-friends text.
				int users = Math.max(ShareAppManager.clients.size(), AppShareManager.clientsByIp.size());
				adapter.countView.setText(users > 1 ? users + "人在房间里" : "等待好友加入");
			}
			break;
		}
	}
}
