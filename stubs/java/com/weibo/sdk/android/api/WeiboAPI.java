/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.api.WeiboAPI: the base of the
 * open-API classes. The SDK sends the request with the token and hands Weibo's JSON answer to the
 * RequestListener; here StandInAccounts answers, delivered through the main looper (callers pass
 * answers on through their handlers, so either thread suits them). A token this Weibo did not hand
 * out gets Weibo's 21327 expired_token error.
 */
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.StandInAccounts;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public abstract class WeiboAPI {

	/** One open-API call as Weibo answers it, for the signed-in uid. */
	interface Call {
		JSONObject answer(long self) throws WeiboException, IOException, JSONException;
	}

	private final Oauth2AccessToken accessToken;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	void request(final Call call, final RequestListener listener) {
		// The SDK runs the call on a worker thread; here the answer itself is worked out on the
		// main thread too, after request has returned.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String response;
				try {
					long self = StandInAccounts.uidOfToken(accessToken.getToken());
					if (self == 0) {
						throw new WeiboException("expired_token", 21327);
					}
					response = call.answer(self).toString();
				} catch (WeiboException e) {
					listener.onError(e);
					return;
				} catch (IOException e) {
					listener.onIOException(e);
					return;
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage(), -1));
					return;
				}
				listener.onComplete(response);
			}
		});
	}
}
