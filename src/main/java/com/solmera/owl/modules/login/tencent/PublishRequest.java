/*
 * The text to post plus an optional listener, which publish reads only when the answer arrives.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * A Tencent Weibo post: its text and who hears how it went.
 */
public class PublishRequest {
	private final String content;
	/**
	 * It can be set after construction; when it is left null, the outcome is dropped.
	 */
	private MyPublishListener mPublishListener;

	public PublishRequest(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public MyPublishListener getmPublishListener() {
		return mPublishListener;
	}

	public void setmPublishListener(MyPublishListener publishListener) {
		this.mPublishListener = publishListener;
	}
}
