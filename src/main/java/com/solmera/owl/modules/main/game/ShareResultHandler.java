/*
 * Turns a share outcome message into a toast; only what is read, so any value other than 1 shows
 * the failure text.
 */
package com.solmera.owl.modules.main.game;

import android.os.Handler;
import android.os.Message;

import com.solmera.framework.util.ToastUtils;

/**
 * Tells how a share went: what 1 succeeded, 0 failed (obj is the response or the exception).
 */
class ShareResultHandler extends Handler {
	final ShareContentActivity activity;

	ShareResultHandler(ShareContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// The application context lets the toast outlive this activity if the page has already
		// finished.
		ToastUtils.show(activity.getApplicationContext(), msg.what == 1 ? "分享成功" : "分享失败，请稍后再试");
	}
}
