/*
 * A checked exception and not an IOException, so execute's IOException handler never catches it.
 * The three-argument constructor keeps the cause, as for a bad Content-Length.
 */
package com.solmera.owl.modules.share;

/**
 * A request the server cannot take; its status and message are sent back as the answer.
 */
public final class ResponseException extends Exception {

	private final Status status;

	public ResponseException(Status status, String message) {
		super(message);
		this.status = status;
	}

	public ResponseException(Status status, String message, Exception e) {
		super(message, e);
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}
}
