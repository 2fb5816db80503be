/*
 * Lists the six request methods the parser accepts; a request line with any other method gets a
 * 400 from HttpRequest.
 */
package com.solmera.owl.modules.share;

/**
 * The HTTP methods the server knows.
 */
public enum Method {
	GET, PUT, POST, DELETE, HEAD, OPTIONS;

	/**
	 * The method of a request line's first word, or null for an unknown one.
	 */
	static Method lookup(String method) {
		// A case-insensitive scan of the six names. A null argument matches none of them.
		for (Method m : Method.values()) {
			if (m.toString().equalsIgnoreCase(method)) {
				return m;
			}
		}
		return null;
	}
}
