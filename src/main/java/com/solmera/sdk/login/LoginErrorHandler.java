/*
 * HTTP client for the login request; it uses the system proxy and returns an empty string on
 * failure. That empty reply makes LoginManager's JSON parse throw, which is then reported as an
 * error.
 */
package com.solmera.sdk.login;

import com.loopj.android.http.SyncHttpClient;
import com.solmera.sdk.utils.SdkUtils;

class LoginErrorHandler extends SyncHttpClient {
	final LoginManager manager;

	LoginErrorHandler(LoginManager manager) {
		this.manager = manager;
		SdkUtils.useSystemProxy(this);
	}

	@Override
	public String onRequestFailed(Throwable error, String content) {
		return "";
	}

}
