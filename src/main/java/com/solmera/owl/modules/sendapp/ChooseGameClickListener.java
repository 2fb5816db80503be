/*
 * Starts the chooser for a result and passes along whether this phone hosts the room, under the
 * extra "ishost".
 */
package com.solmera.owl.modules.sendapp;

import android.content.Intent;
import android.view.View;

/**
 * Opens the game chooser to share more games; onActivityResult takes request 1.
 */
class ChooseGameClickListener implements View.OnClickListener {
	final ShareAppListActivity activity;

	ChooseGameClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChooseGameActivity.class);
		intent.putExtra("ishost", activity.isHost);
		activity.startActivityForResult(intent, 1);
	}
}
