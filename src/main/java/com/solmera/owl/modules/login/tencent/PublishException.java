/*
 * Carries a failure message, taken from Tencent's msg field or from the SDK's error text.
 */
package com.solmera.owl.modules.login.tencent;

/**
 * A Tencent Weibo post that failed.
 */
public class PublishException extends Exception {
	private static final long serialVersionUID = 1L;

	public PublishException(String msg) {
		super(msg);
	}
}
