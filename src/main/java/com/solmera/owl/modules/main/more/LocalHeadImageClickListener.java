/*
 * Asks the activity to pick a local image for the head photo, then dismisses the dialog this
 * listener belongs to.
 */
package com.solmera.owl.modules.main.more;

import android.app.AlertDialog;
import android.view.View;

class LocalHeadImageClickListener implements View.OnClickListener {
	final MorePersonalConfigActivity activity;
	final AlertDialog dialog;

	LocalHeadImageClickListener(MorePersonalConfigActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;

	}

	@Override
	public void onClick(View v) {
		activity.localImageForHead();
		dialog.dismiss();
	}
}
