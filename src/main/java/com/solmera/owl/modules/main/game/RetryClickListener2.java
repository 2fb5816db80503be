/*
 * Retries a failed detail load when the error view is tapped, by asking the activity's list to
 * reload.
 */
package com.solmera.owl.modules.main.game;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {

	final GameDetailLoadCallback callback;

	RetryClickListener2(GameDetailLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		callback.activity.listView.reload();
	}
}
