/*
 * Runs when leaving is confirmed. In both roles the activity finishes right after the message is
 * handed off.
 */
package com.solmera.owl.modules.sendapp;

import android.content.DialogInterface;

import com.solmera.owl.modules.sendapp.entity.SocketIDS;
import com.solmera.sdk.socket.ByteUtils;

/**
 * Leaving the room: a host tells every client that the room is closing (13), a client tells the
 * host that it leaves (12).
 */
class ExitConfirmClickListener implements DialogInterface.OnClickListener {
	final ShareAppListActivity activity;

	ExitConfirmClickListener(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.isHost) {
			activity.host.notifyHostExit();
		} else {
			// The body is a single int 0, and the message type carries the meaning. It goes to the
			// host's address on the share port.
			ShareSocketHelper.getSocket().sendAsync(ShareAppListActivity.hostAddress, ShareSocketHelper.sharePort,
					SocketIDS.MESSAGE_ID_ClientExit, ByteUtils.intToBytes(0));
		}
		activity.finish();
	}
}
