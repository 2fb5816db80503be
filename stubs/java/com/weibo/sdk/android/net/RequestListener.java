/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.net.RequestListener: the answer
 * of an open-API call (UsersAPI, FriendshipsAPI, StatusesAPI), as the JSON text Weibo returns.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface RequestListener {

	void onComplete(String response);

	void onIOException(IOException e);

	void onError(WeiboException e);
}
