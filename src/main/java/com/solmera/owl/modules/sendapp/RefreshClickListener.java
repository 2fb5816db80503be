/*
 * Click listener that only redraws the shared-games list from the adapter's current data.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final ShareAppListActivity activity;

	RefreshClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adapter.notifyDataSetChanged();
	}
}
