/*
 * Acts on the chosen mode. The access-point box starts the hotspot through the activity. The Wi-Fi
 * box opens the share list as host with type 4, forwarding the ip and port this screen was started
 * with, with port defaulting to 0. With neither box checked, nothing happens.
 */
package com.solmera.owl.modules.sendapp;

import android.content.Intent;
import android.view.View;

class ModeConfirmClickListener implements View.OnClickListener {
	final SendAppChooseModelActivity activity;

	ModeConfirmClickListener(SendAppChooseModelActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (activity.apCheckBox.isChecked()) {
			activity.startHotspot();
		} else if (activity.wifiCheckBox.isChecked()) {
			Intent intent = new Intent(activity, ShareAppListActivity.class);
			intent.putExtra("ishost", true);
			intent.putExtra("type", 4);
			intent.putExtra("ip", activity.getIntent().getStringExtra(
					"ip"));
			intent.putExtra("port", activity.getIntent()
					.getIntExtra("port", 0));
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
