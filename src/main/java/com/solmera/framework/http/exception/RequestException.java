/*
 * Checked failure for streaming or output setup; because RetryException extends it, catching this
 * also catches retry signals.
 */
package com.solmera.framework.http.exception;

/**
 * 请求错误异常
 *
 */
public class RequestException extends Exception {

	public RequestException(String detailMessage,Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public RequestException(String detailMessage) {
		super(detailMessage);
	}

	public RequestException(Throwable throwable) {
		super(throwable);
	}
	

}
