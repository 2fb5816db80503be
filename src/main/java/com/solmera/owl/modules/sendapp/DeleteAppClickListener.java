/*
 * Removes the item by equality from both this screen's appItems and the shared
 * ShareAppManager.sharedApps, then redraws.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

import com.solmera.owl.modules.sendapp.entity.AppItem;

/**
 * Takes one of my games off the shared list.
 */
class DeleteAppClickListener implements View.OnClickListener {
	final ShareAppListActivity activity;
	final AppItem item;
	final int position;

	DeleteAppClickListener(ShareAppListActivity activity, AppItem item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		activity.appItems.remove(item);
		ShareAppManager.sharedApps.remove(item);
		// Only this screen redraws; this listener sends nothing to other phones.
		activity.adapter.notifyDataSetChanged();
	}
}
