/*
 * Weibo login dialog outcomes: completion with password and open id, SDK or dialog errors,
 * cancellation, dismissal.
 */
package com.solmera.owl.modules.login;

import android.content.DialogInterface;

import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

public interface IWeiboLoginCallback {
	void onComplete(String passwd, String openId);

	void onWeiboException(WeiboException e);

	void onError(WeiboDialogError e);

	void onCancel();

	void onDismiss(DialogInterface dialog);

}
