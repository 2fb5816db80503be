/*
 * Receives a Weibo friends-list response or an I/O or Weibo SDK error.
 */
package com.solmera.owl.modules.login;

import com.weibo.sdk.android.WeiboException;

import java.io.IOException;

public interface IWeiboCallback {
	void onIOException(IOException e);

	void onError(WeiboException e);

	void onData(FriendsListResp o);
}
