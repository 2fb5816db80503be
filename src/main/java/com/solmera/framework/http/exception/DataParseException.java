/*
 * Checked exception for response data that can't be bound; JsonCallback wraps the parse error as
 * its cause.
 */
package com.solmera.framework.http.exception;

/**
 * 服务端数据格式不完整或不符合规范,导致的数据绑定错误
 *
 */
public class DataParseException extends Exception {

	public DataParseException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public DataParseException(Throwable throwable) {
		super(throwable);
	}
	
	
	

}
