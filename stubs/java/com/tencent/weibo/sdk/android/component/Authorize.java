/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.component.Authorize:
 * the OAuth2 page the app starts for a result. The SDK shows Tencent's sign-in page in a WebView;
 * this stand-in has no page and signs in the account StandInAccounts names at once, keeping it in
 * the SDK's preferences (Util) as the SDK does, then finishes with RESULT_OK; when the user closes
 * the page (no account) it finishes with RESULT_CANCELED and keeps nothing.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.api.util.Util;

public class Authorize extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String openid = StandInAccounts.signedInOpenId();
		if (openid == null) {
			setResult(RESULT_CANCELED);
		} else {
			String[] account = StandInAccounts.find(openid);
			Util.saveSharePersistent(this, "ACCESS_TOKEN", StandInAccounts.tokenOf(openid));
			Util.saveSharePersistent(this, "EXPIRES_IN", StandInAccounts.EXPIRES_IN);
			Util.saveSharePersistent(this, "OPEN_ID", openid);
			Util.saveSharePersistent(this, "NAME", account[1]);
			Util.saveSharePersistent(this, "NICK", account[2]);
			Util.saveSharePersistent(this, "CLIENT_ID", String.valueOf(getIntent().getStringExtra("CLIENT_ID")));
			Util.saveSharePersistent(this, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000));
			setResult(RESULT_OK);
		}
		finish();
	}
}
