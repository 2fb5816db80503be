/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.api.StatusesAPI:
 * statuses/update and statuses/upload post a status as the signed-in account and answer with it.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.StandInAccounts;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StatusesAPI extends WeiboAPI {

	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * lat and lon are the position the status is sent from.
	 */
	public void update(final String content, String lat, String lon, RequestListener listener) {
		// lat and lon go unused here, as in upload below; the SDK's update and upload send them
		// with the status as request parameters.
		request(new Call() {
			@Override
			public JSONObject answer(long self) throws WeiboException, JSONException {
				return StandInAccounts.post(self, content, null);
			}
		}, listener);
	}

	/**
	 * Posts with the picture at file; a file that cannot be read is an IOException, as the
	 * SDK's upload would meet.
	 */
	public void upload(final String content, final String file, String lat, String lon,
			RequestListener listener) {
		request(new Call() {
			@Override
			public JSONObject answer(long self) throws WeiboException, IOException, JSONException {
				if (!new File(file).canRead()) {
					throw new FileNotFoundException(file);
				}
				return StandInAccounts.post(self, content, file);
			}
		}, listener);
	}
}
