/*
 * Stand-in for the Tencent Weibo Android SDK's com.tencent.weibo.sdk.android.model.AccountModel:
 * the access token the API classes send.
 */
package com.tencent.weibo.sdk.android.model;

public class AccountModel {

	private String accessToken;

	public AccountModel(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
