package com.solmera.owl.modules.sendapp;

import android.os.Handler;

import com.solmera.owl.modules.sendapp.entity.AppItem;
import com.solmera.sdk.socket.sender.StringSender;

/**
 * Background thread that requests one APK from a peer. Status 1 is set and the handler notified
 * before the request goes out.
 */
class SendTask extends Thread {
	final AppItemAdapter owner;
	AppItem item;
	Handler handler;
	public SendTask(AppItemAdapter owner, AppItem i, Handler h) {
		this.owner = owner;
		item = i;
		handler = h;
	}

	public void run() {
		try {
			item.status = 1;
			handler.sendEmptyMessage(0);
	        try {
	        	// The key name "packegname" must match what FileServeTask reads. Type 9 is the
	        	// receiver registered by startFileServer.
	        	String json = "{packegname:\""+item.packegName+"\"}";
	        	StringSender sender = new StringSender(9, json);
	        	sender.setCallback(new FileReceiveCallback(this));
	        	ShareSocketHelper.getSocket().sendMessage(item.ip, ShareSocketHelper.sharePort, sender);
			} catch (Exception e) {
			}
			// A failed send, one that throws or gets no reply, leaves status 1: the item is marked
			// -1 and the handler notified.
			if (item.status == 1) {
				item.status = -1;
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
		
	}

}
