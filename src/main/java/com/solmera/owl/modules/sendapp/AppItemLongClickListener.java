/*
 * Handles long presses on the shared-games list, reading the item by position and comparing its
 * uid with the adapter's currentUid.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;
import android.widget.AdapterView;

import com.solmera.owl.modules.sendapp.entity.AppItem;

/**
 * A long press on one of my own shared games offers to take it off the list.
 */
class AppItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final ShareAppListActivity activity;

	AppItemLongClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		AppItem item = activity.appItems.get(position);
		if (item.uid != null && item.uid.equals(activity.adapter.currentUid)) {
			activity.showDeletePopup(view, item, position);
			// True marks the press as handled. For someone else's game, false leaves the press
			// unhandled and nothing is offered.
			return true;
		}
		return false;
	}
}
