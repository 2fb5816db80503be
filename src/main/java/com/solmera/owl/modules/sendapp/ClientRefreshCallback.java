/*
 * Bytes receiver that loadAppList registers for message type 13. Any such message, whatever its
 * data, makes the activity show its disconnect dialog. The raw-socket hook does nothing.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.sdk.socket.receiver.BytesReceiver;

import java.net.Socket;

class ClientRefreshCallback extends BytesReceiver {
	final AppShareManager manager;
	final ShareAppListActivity activity;
	ClientRefreshCallback(AppShareManager manager, ShareAppListActivity activity){
		super();
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void handleSocket(Socket socket) {
	}

	@Override
	public void deliver(String sender,byte[] data) {
    	activity.showDisconnectDialog(activity);
	}
	
}
