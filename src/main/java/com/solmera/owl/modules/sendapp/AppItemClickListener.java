/*
 * Handles taps on rows of the shared-games list, reading the item by position from the activity's
 * appItems.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.modules.sendapp.entity.AppItem;

/**
 * A tap closes the delete popup if it is open; otherwise a tap on someone else's game does what
 * its button does: download, retry or install.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
	final ShareAppListActivity activity;

	AppItemClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An open popup only closes; the same tap starts no download.
		if (activity.popupWindow != null && activity.popupWindow.isShowing()) {
			activity.popupWindow.dismiss();
			return;
		}
		AppItem item = activity.appItems.get(position);
		// A null uid counts as someone else's game, and taps on my own games do nothing here.
		if (item.uid == null || !item.uid.equals(activity.adapter.currentUid)) {
			activity.adapter.startDownloadOrInstall(position);
		}
	}
}
