/*
 * Contract for turning an open HttpURLConnection into a typed result T, with separate hooks for
 * failures and for delivering the result.
 */
package com.solmera.framework.http.callback;

import com.solmera.framework.net.task.HttpRequest;
import com.solmera.framework.http.exception.DataParseException;
import com.solmera.framework.http.exception.RequestException;

import java.net.HttpURLConnection;

public interface ResultCallback<T> {
	public  T execute(HttpURLConnection connection, HttpRequest req) throws DataParseException, RequestException;

	public void onHasAnyException(Throwable throwable);

	public void callback(T data);

}
