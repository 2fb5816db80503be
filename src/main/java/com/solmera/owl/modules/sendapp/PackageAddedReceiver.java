/*
 * Receiver for package-added broadcasts; it checks the new package against every item in the
 * activity's list.
 */
package com.solmera.owl.modules.sendapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solmera.owl.modules.sendapp.entity.AppItem;

/**
 * A game installed while the room is open shows as installed (status 3).
 */
class PackageAddedReceiver extends BroadcastReceiver {
	final ShareAppListActivity activity;

	PackageAddedReceiver(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getData() == null) {
			return;
		}
		// The data is a package: URI whose scheme-specific part is the bare package name. Every
		// matching item is marked, duplicates included, and the list redraws once.
		String packageName = intent.getData().getSchemeSpecificPart();
		for (AppItem item : activity.appItems) {
			if (packageName.equals(item.packegName)) {
				item.status = 3;
			}
		}
		activity.adapter.notifyDataSetChanged();
	}
}
