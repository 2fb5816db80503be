/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.api.FriendAPI:
 * friends/idollist, the users the signed-in user follows, reqnum per page from startindex.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendAPI extends BaseAPI {

	public FriendAPI(AccountModel account) {
		super(account);
	}

	/** install and mode filter by installed app and list kind; the stand-in lists all. */
	public void friendIDolList(Context context, String format, final int reqnum, final int startindex,
			int install, int mode, HttpCallback callback) {
		// format is ignored here: the answer is always a JSONObject, whatever format asks for.
		request(new Call() {
			@Override
			public JSONObject data(String self) throws JSONException {
				return StandInAccounts.idols(self, reqnum, startindex);
			}
		}, callback);
	}
}
