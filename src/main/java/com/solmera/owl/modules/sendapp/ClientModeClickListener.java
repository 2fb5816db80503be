/*
 * Choosing this option checks the access-point box and clears the Wi-Fi box, so only one of the
 * two is ever selected.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class ClientModeClickListener implements View.OnClickListener {
	final SendAppChooseModelActivity activity;

	ClientModeClickListener(SendAppChooseModelActivity activity) {
		this.activity = activity;
	}	public void onClick(View v) {
		activity.wifiCheckBox.setChecked(false);
		activity.apCheckBox.setChecked(true);
	}
}
