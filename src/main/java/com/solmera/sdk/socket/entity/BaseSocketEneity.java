/*
 * Base entity holding one int socket type id, annotated with CodeField.
 */
package com.solmera.sdk.socket.entity;

import com.solmera.sdk.socket.annotation.CodeField;

public class BaseSocketEneity {
	/**
	 * socket类型
	 */
	@CodeField
	public int socketId;
}
