/*
 * Relays LoginTask results to the callback on the looper thread this handler was built on. what 0
 * carries a UserInfo, what 1 carries an Exception, and other codes are ignored.
 */
package com.solmera.sdk.login;

import android.os.Handler;
import android.os.Message;

import com.solmera.sdk.friends.entity.UserInfo;

class LoginHandler extends Handler {
	final LoginManager manager;

	/**
	 * Uses Handler's no-argument constructor, so beginLogin must be called on a thread that has a
	 * Looper.
	 */
	LoginHandler(LoginManager manager, LoginCallback callback) {
		this.manager = manager;
		this.callback = callback;
	}

	private final LoginCallback callback;

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (this.callback != null) {
				callback.onSuccess((UserInfo) msg.obj);
			}
			break;
		case 1:
			if (this.callback != null) {
				callback.onError((Exception) msg.obj);
			}
			break;
		}
	}

}
