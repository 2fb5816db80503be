/*
 * When the dialog it is attached to is dismissed, cancels the fragment's location timeout task if
 * one exists and then stops locating.
 */
package com.solmera.owl.modules.main.game;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {

	final GameFragment fragment;

	PopupDismissListener(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (fragment.locationTimeoutTask != null) {
			fragment.locationTimeoutTask.cancel();
		}
		fragment.stopLocating();
	}
}
