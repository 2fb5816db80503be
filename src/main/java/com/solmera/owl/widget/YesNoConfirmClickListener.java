/*
 * Confirm button handler: notifies the confirm listener, if any, passing BUTTON2 as which, then
 * closes the dialog.
 */
package com.solmera.owl.widget;

import android.content.DialogInterface;
import android.view.View;

class YesNoConfirmClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		if (dialog.confirmListener != null) {
			dialog.confirmListener.onClick(dialog, DialogInterface.BUTTON2);
		}
		dialog.dismiss();
	}

	final YesNoDialog dialog;

	YesNoConfirmClickListener(YesNoDialog owner) {
		this.dialog = owner;
	}
}
