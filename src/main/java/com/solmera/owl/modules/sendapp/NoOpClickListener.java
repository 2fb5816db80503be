/*
 * Dialog button for staying: the share list and its connection are left as they are.
 */
package com.solmera.owl.modules.sendapp;

import android.content.DialogInterface;

/**
 * Stays in the room: only the dialog closes.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
	final ShareAppListActivity activity;

	NoOpClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
