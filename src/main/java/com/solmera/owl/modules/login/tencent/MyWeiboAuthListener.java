/*
 * The callback TXWeibo.setAuthListener keeps for the sign-in outcome, which the host activity
 * reports.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * The outcome of a Tencent Weibo sign-in started by TXWeibo.auth.
 */
public interface MyWeiboAuthListener {
	void onException(WeiboAuthException e);

	void onComplete();

	void onCancel();
}
