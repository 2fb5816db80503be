/*
 * A per-request hook that can adjust a connection after it is opened; RequestSender ignores its
 * return value.
 */
package com.solmera.framework.net.task;

import java.net.HttpURLConnection;

public interface ConnectionInterceptor {
	boolean intercept(HttpURLConnection connection);
}
