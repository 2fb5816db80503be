/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.WeiboAuthListener: the callbacks
 * of Weibo.authorize, with the onDismiss(DialogInterface) that the app's copy of the SDK adds.
 */
package com.weibo.sdk.android;

import android.content.DialogInterface;
import android.os.Bundle;

public interface WeiboAuthListener {

	/**
	 * values holds "access_token", "expires_in" (seconds, as text), "remind_in" and "uid".
	 */
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();

	/**
	 * The authorize dialog has closed; this follows onComplete as well as a cancel.
	 */
	void onDismiss(DialogInterface dialog);
}
