package com.solmera.sdk.login;

import com.loopj.android.http.SyncHttpClient;

class LoginErrorHandler extends SyncHttpClient {
	final LoginManager manager;

	LoginErrorHandler(LoginManager manager) {
		this.manager = manager;
	}

	@Override
	public String onRequestFailed(Throwable error, String content) {
		return "";
	}

}
