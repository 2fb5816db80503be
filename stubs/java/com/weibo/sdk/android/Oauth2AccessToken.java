/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.Oauth2AccessToken: the token the
 * API classes send, built from the stored "access_token" and "expires_in". Whether it is still
 * good is decided where Weibo would decide it, by the API stand-in (StandInAccounts).
 */
package com.weibo.sdk.android;

public class Oauth2AccessToken {

	private final String token;

	/**
	 * expiresIn is kept by the caller's preferences; the stand-in's Weibo knows its own tokens.
	 */
	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
