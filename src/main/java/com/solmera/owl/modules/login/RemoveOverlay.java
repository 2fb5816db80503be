/*
 * Hides the dialog's letter and clears its showing flag. The dialog's handler runs this one second
 * after the last accepted showOverlay call, or at once through removeOverlay.
 */
package com.solmera.owl.modules.login;

import android.view.View;

final class RemoveOverlay implements Runnable {
	final OverLayDialog dialog;

	RemoveOverlay(OverLayDialog dialog) {
		this.dialog = dialog;
	}

	public void run() {
		if (dialog.mIsShowing) {
			dialog.mIsShowing = false;
			dialog.mOverlayTextView.setVisibility(View.INVISIBLE);
		}
	}
}
