/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.api.UsersAPI: users/show, the
 * profile (id, name, screen_name, gender, profile_image_url) of one of StandInAccounts' users.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.StandInAccounts;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI extends WeiboAPI {

	public UsersAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void show(final long uid, RequestListener listener) {
		request(new Call() {
			@Override
			public JSONObject answer(long self) throws WeiboException, JSONException {
				return StandInAccounts.user(uid);
			}
		}, listener);
	}
}
