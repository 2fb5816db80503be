/*
 * Closes the sharing activity whichever button was pressed, since which is ignored.
 */
package com.solmera.owl.modules.share;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final ShareXYUseAPActivity activity;

	ExitDialogListener(ShareXYUseAPActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
