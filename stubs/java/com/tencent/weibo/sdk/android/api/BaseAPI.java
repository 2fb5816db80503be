/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.api.BaseAPI: the
 * base of the open-API classes. The SDK sends the request with the token and hands a ModelResult
 * to the HttpCallback on the main thread; here StandInAccounts answers. The answer is Tencent's
 * envelope {ret, errcode, msg, data}; a token this stand-in did not hand out is ret 3 (access
 * token invalid), which the SDK reports as a failed result.
 */
package com.tencent.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.StandInAccounts;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAPI {

	/** One open-API call as Tencent answers it: the data for the signed-in openid. */
	interface Call {
		JSONObject data(String self) throws JSONException;
	}

	private final AccountModel account;

	public BaseAPI(AccountModel account) {
		this.account = account;
	}

	void request(final Call call, final HttpCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ModelResult result = new ModelResult();
				try {
					String self = StandInAccounts.openIdOfToken(account.getAccessToken());
					JSONObject answer = new JSONObject();
					if (self == null) {
						answer.put("ret", 3);
						answer.put("errcode", 36);
						answer.put("msg", "access token invalid");
						result.setSuccess(false);
						result.setError_message("access token invalid");
					} else {
						answer.put("ret", 0);
						answer.put("errcode", 0);
						answer.put("msg", "ok");
						answer.put("data", call.data(self));
						result.setSuccess(true);
					}
					result.setObj(answer);
				} catch (JSONException e) {
					result.setSuccess(false);
					result.setError_message(e.getMessage());
				}
				callback.onResult(result);
			}
		});
	}
}
