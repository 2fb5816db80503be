/*
 * Thrown by StreamCallback.handleStream when the connection reports response code -1.
 */
package com.solmera.framework.http.exception;

/**
 * 请求错误异常
 *
 */
public class RetryException extends RequestException {

	public RetryException(String detailMessage) {
		super(detailMessage);
	}


}
