/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.api.FriendshipsAPI:
 * friendships/friends, the accounts a user follows, count per page from cursor, with users,
 * next_cursor (0 on the last page) and total_number.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.StandInAccounts;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendshipsAPI extends WeiboAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * trim_status leaves each user's latest status out; the stand-in's users have none.
	 */
	public void friends(final long uid, final int count, final int cursor, boolean trim_status,
			RequestListener listener) {
		request(new Call() {
			@Override
			public JSONObject answer(long self) throws WeiboException, JSONException {
				return StandInAccounts.friends(uid, count, cursor);
			}
		}, listener);
	}
}
