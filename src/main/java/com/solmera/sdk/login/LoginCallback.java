/*
 * Receives the outcome of an asynchronous login; LoginHandler calls it on its looper thread.
 */
package com.solmera.sdk.login;

import com.solmera.sdk.friends.entity.UserInfo;

public interface LoginCallback {
	public void onSuccess(UserInfo user);

	public void onError(Exception ex);
}
