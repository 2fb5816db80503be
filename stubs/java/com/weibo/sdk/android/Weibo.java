/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.Weibo: the OAuth2 sign-in. The
 * SDK opens a web dialog where the user signs in; this stand-in has no dialog and signs in the
 * account StandInAccounts names, answering on the main thread as the dialog would: onComplete
 * with access_token, expires_in and uid, then onDismiss.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {

	private static Weibo instance;

	private String appKey;
	private String redirectUrl;

	private Weibo() {
	}

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.setupConsumerConfig(appKey, redirectUrl);
		return instance;
	}

	/**
	 * Both values are only stored; nothing here reads them, while the SDK sends them to Weibo as
	 * the OAuth2 client_id and redirect_uri.
	 */
	public void setupConsumerConfig(String appKey, String redirectUrl) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DialogInterface dialog = new DialogInterface() {
					@Override
					public void cancel() {
					}

					@Override
					public void dismiss() {
					}
				};
				String uid = StandInAccounts.signedInUid();
				if (StandInAccounts.find(uid) == null) {
					listener.onWeiboException(new WeiboException("User does not exists!", 20003));
				} else {
					Bundle values = new Bundle();
					values.putString("access_token", StandInAccounts.tokenOf(uid));
					values.putString("expires_in", StandInAccounts.EXPIRES_IN);
					values.putString("remind_in", StandInAccounts.EXPIRES_IN);
					values.putString("uid", uid);
					listener.onComplete(values);
				}
				listener.onDismiss(dialog);
			}
		});
	}
}
