/*
 * TXWeibo.publish calls onComplete on success, or onException with the server's message.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * The outcome of a Tencent Weibo post sent by TXWeibo.publish.
 */
public interface MyPublishListener {
	void onException(PublishException e);

	void onComplete();

	void onCancel();
}
