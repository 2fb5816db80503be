/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.api.WeiboAPI: t/add,
 * a post as the signed-in user.
 */
package com.tencent.weibo.sdk.android.api;

import android.content.Context;

import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboAPI extends BaseAPI {

	public WeiboAPI(AccountModel account) {
		super(account);
	}

	/** longitude and latitude are where it is posted from; syncflag 0 also posts to Qzone. */
	public void addWeibo(Context context, final String content, String format, double longitude,
			double latitude, int syncflag, int compatibleflag, HttpCallback callback) {
		// longitude, latitude, syncflag and compatibleflag are dropped: the stored post keeps only
		// author and text, with no place and no Qzone copy.
		request(new Call() {
			@Override
			public JSONObject data(String self) throws JSONException {
				return StandInAccounts.post(self, content);
			}
		}, callback);
	}
}
