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
	        	// A failed send, one that throws or gets no reply, marks the item -1 and notifies
	        	// the handler.
	        	ShareSocketHelper.getSocket().sendMessage(item.ip, ShareSocketHelper.sharePort, sender);
	        	if (item.status == 1) {
	        		item.status = -1;
	        		handler.sendEmptyMessage(0);
	        	}
			} catch (Exception e) {
				item.status = -1;
				handler.sendEmptyMessage(0);
			}
		} catch (Exception e) {
		}
		
	}

}
