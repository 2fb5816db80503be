/*
 * Runs LoginManager.login off the main thread and posts the outcome to the handler: what 0 with
 * the user on success, what 1 with the exception on failure. A null user sends no message, so the
 * callback is never called in that case.
 */
package com.solmera.sdk.login;

import android.os.Handler;
import android.os.Message;

import com.solmera.sdk.friends.entity.UserInfo;

class LoginTask implements Runnable {
	final LoginManager manager;

	LoginTask(LoginManager manager, Handler handler) {
		this.manager = manager;

		this.handler = handler;
	}

	private final Handler handler;

	@Override
	public void run() {
		try {
			UserInfo user = this.manager.login();
			if (user != null) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = user;
				this.handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = ex;
			this.handler.sendMessage(msg);
		}
	}

}
