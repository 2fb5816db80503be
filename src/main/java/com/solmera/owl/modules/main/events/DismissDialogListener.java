/*
 * Click listener that dismisses the AlertDialog it was given at construction whenever the clicked
 * view is tapped.
 */
package com.solmera.owl.modules.main.events;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
	final EventCardActivity activity;
	final AlertDialog dialog;

	DismissDialogListener(EventCardActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
