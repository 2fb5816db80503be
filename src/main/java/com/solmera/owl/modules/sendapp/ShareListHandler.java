/*
 * Runs on the looper of the thread it was made on and turns the join outcome into UI. UID_TAKEN
 * shows a toast and finishes; HOST_LOST shows the disconnect dialog.
 */
package com.solmera.owl.modules.sendapp;

import android.os.Handler;
import android.os.Message;

import com.solmera.framework.util.ToastUtils;

/**
 * A client's joining outcome, from SendClientInfoTask: JOINED, UID_TAKEN (this account is in the
 * room from another phone) or HOST_LOST (the host could not be reached).
 */
class ShareListHandler extends Handler {
	static final int JOINED = 0;
	static final int UID_TAKEN = 1;
	static final int HOST_LOST = 2;

	final ShareAppListActivity activity;

	ShareListHandler(ShareAppListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity has started finishing are dropped.
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case UID_TAKEN:
			activity.dismissLoading();
			ToastUtils.show(activity, "你的帐号已在其他手机上加入了这个房间");
			activity.finish();
			break;
		case HOST_LOST:
			activity.dismissLoading();
			activity.showDisconnectDialog(activity);
			break;
		// JOINED needs no action here and falls to default.
		default:
			break;
		}
	}
}
