/*
 * Pairs each status with its numeric code and reason phrase; getDescription joins the two for the
 * status line that Response writes.
 */
package com.solmera.owl.modules.share;

/**
 * The answer statuses the server sends.
 */
public enum Status {
	OK(200, "OK"), BAD_REQUEST(400, "Bad Request"), NOT_FOUND(404, "Not Found"), INTERNAL_ERROR(500, "Internal Server Error");

	private final int requestStatus;
	private final String description;

	Status(int requestStatus, String description) {
		this.requestStatus = requestStatus;
		this.description = description;
	}

	public int getRequestStatus() {
		return this.requestStatus;
	}

	/**
	 * The status line's text, e.g. "200 OK".
	 */
	public String getDescription() {
		// The leading "" makes this string concatenation; for example NOT_FOUND gives "404 Not
		// Found".
		return "" + this.requestStatus + " " + description;
	}
}
