/*
 * Broadcast receiver that, for any intent, makes the fragment request the index data again; the
 * intent's action and extras are not read.
 */
package com.solmera.owl.modules.main.game;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReloadReceiver extends BroadcastReceiver {
	final GameFragment fragment;

	ReloadReceiver(GameFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.requestIndexData();
	}
}
