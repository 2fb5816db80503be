/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.api.UserAPI: user/info
 * (the signed-in user) and user/infos (users by openid, joined with "_").
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAPI extends BaseAPI {

	public UserAPI(AccountModel account) {
		super(account);
	}

	public void getUserInfo(Context context, String format, HttpCallback callback) {
		request(new Call() {
			@Override
			public JSONObject data(String self) throws JSONException {
				return StandInAccounts.user(StandInAccounts.find(self));
			}
		}, callback);
	}

	/** names or fopenids name the users; the stand-in knows them by openid. */
	public void getUserInfos(Context context, String format, String names, final String fopenids,
			HttpCallback callback) {
		request(new Call() {
			@Override
			public JSONObject data(String self) throws JSONException {
				// names is ignored, so a call that gives only names gets an empty info list, where
				// Tencent would look the users up by name.
				return StandInAccounts.users(fopenids == null ? "" : fopenids);
			}
		}, callback);
	}
}
