/*
 * Stand-in for the Tencent Weibo Android SDK's SSO helper (AuthHelper) in
 * com.tencent.weibo.sdk.android.component.sso, under the name the app's copy calls it by. Only its
 * unregister call, a(Context), is used: LoginActivity and LoginMainActivity call it in onDestroy.
 */
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class a_2 {

	/**
	 * unregister(Context): the SDK drops the receiver that waits for the Tencent Weibo app's SSO
	 * answer. The stand-in signs in through no Tencent Weibo app, so it registers no receiver and
	 * there is nothing to drop.
	 */
	public static void a(Context context) {
	}
}
