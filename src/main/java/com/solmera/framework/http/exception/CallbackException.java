/*
 * Checked exception that carries only a message, with no cause constructor.
 */
package com.solmera.framework.http.exception;

public class CallbackException extends Exception {

	public CallbackException(String detailMessage) {
		super(detailMessage);
	}


}
