/*
 * Every message it handles ends locating and opens NearFriendsActivity. It cancels the location
 * timeout task if one exists, dismisses the locating dialog if it is showing, stops locating, and
 * then starts the activity. The message content is not read.
 */
package com.solmera.owl.modules.main.game;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solmera.owl.modules.main.friend.NearFriendsActivity;

class NearFriendsHandler extends Handler {
	final GameFragment fragment;

	NearFriendsHandler(GameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.locationTimeoutTask != null) {
			fragment.locationTimeoutTask.cancel();
		}
		if (fragment.locatingDialog != null
				&& fragment.locatingDialog.isShowing()) {
			fragment.locatingDialog.dismiss();
		}
		fragment.stopLocating();
		Intent intent = new Intent(fragment.getActivity(),
				NearFriendsActivity.class);
		fragment.startActivity(intent);
	}
}
