/*
 * Checks the Wi-Fi box and clears the access-point box, the reverse of the other mode option, so
 * only one mode is selected.
 */
package com.solmera.owl.modules.sendapp;

import android.view.View;

class HostModeClickListener implements View.OnClickListener {
	final SendAppChooseModelActivity activity;

	HostModeClickListener(SendAppChooseModelActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.wifiCheckBox.setChecked(true);
		activity.apCheckBox.setChecked(false);
	}
}
