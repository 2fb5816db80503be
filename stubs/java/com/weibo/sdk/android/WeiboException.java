/*
 * Stand-in for the Sina Weibo Android SDK's com.weibo.sdk.android.WeiboException: an error answer
 * of the Weibo open API, with its error code (e.g. 21327 expired_token, 20003 no such user).
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
