/*
 * Handler for FileServeTask; it ignores the message content and asks the task's adapter to redraw
 * on every message.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;
import android.os.Message;

class UiRefreshHandler extends Handler{
	final FileServeTask owner;
	UiRefreshHandler(FileServeTask owner){
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		owner.adapter.notifyDataSetChanged();
	}
}
