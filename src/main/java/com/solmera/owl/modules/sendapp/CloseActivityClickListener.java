/*
 * Dialog button that finishes the share-list activity and sends nothing to the room.
 */
package com.solmera.owl.modules.sendapp;

import android.content.DialogInterface;

class CloseActivityClickListener implements DialogInterface.OnClickListener {
	final ShareAppListActivity activity;

	CloseActivityClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
