/*
 * A checked exception that carries a sign-in failure message to MyWeiboAuthListener.onException.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * A Tencent Weibo sign-in that failed.
 */
public class WeiboAuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboAuthException(String msg) {
		super(msg);
	}
}
