/*
 * Returning true from isAllowed makes StreamCallback.execute skip the body and return null.
 */
package com.solmera.framework.http.callback;

import java.net.HttpURLConnection;

public interface ConnectionFilter {
	  public boolean isAllowed(HttpURLConnection conn);

}
