/*
 * Opens and prepares the HttpURLConnection for an HttpRequest according to its mode. Mode 0 opens
 * a POST and writes the parameters, encrypted, as the body. Mode 1 opens a GET with headers only,
 * and mode 2 opens a multipart upload with parameters and streams. In every mode the static global
 * hook and then the request's interceptor can change the connection. Failures are printed and
 * swallowed, so callers can receive null or a partly prepared connection.
 */
package com.solmera.framework.net.task;

import android.text.TextUtils;

import com.solmera.framework.callback.GlobalHook;
import com.solmera.framework.http.exception.CallbackException;
import com.solmera.framework.util.HttpUtils;
import com.solmera.framework.util.crypt.Crypt;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;

public class RequestSender {
	private static GlobalHook globalListener;
	private static int timeout;
	static Crypt crypt = new Crypt();
	
	public static void setGlobalHook(GlobalHook globalListener) {
		RequestSender.globalListener = globalListener;
		// Every later connection uses the hook's getResponseCode() value as its timeout; until a
		// hook is set, the timeout stays 0.
		timeout = globalListener.getResponseCode();
	}
	
	public static HttpURLConnection configure(HttpRequest request) {
		HttpURLConnection connection = null;
		if (RequestSender.globalListener != null) {
			// The global hook is notified before any connection is opened.
			RequestSender.globalListener.onResponse(request);
		}
		switch (request.getMode()) {
		case 0:
			try {
				connection = HttpUtils.getInstance().openPostConnection(request.getUrl(), request.getParams(), request.getHeaders(), timeout);
				//此处可以改写请求头和请求参数
				if (globalListener != null) {
					globalListener.configure(connection);
				}
				if (request.getConnectionHook() != null) {
					request.getConnectionHook().intercept(connection);
				}
				//加密请求参数
				String p = buildQuery(request.getParams());
				// The body is the query string encrypted with the shared Crypt key into a buffer
				// twice the input length; only the r bytes reported as written are sent.
				byte[] bp = p.getBytes();
				byte[] b = new byte[bp.length * 2];
				int r = crypt.encrypt(bp, bp.length, b, bp.length * 2, crypt.getKey());
				byte[] c = new byte[r];
				System.arraycopy(b, 0, c, 0, r);
				
				connection.getOutputStream().write(c);
			} catch (CallbackException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			break;
		case 1:
			try {
				connection = HttpUtils.getInstance().openGetConnection(request.getUrl(), request.getHeaders(), timeout);
				//此处可以改写请求头和请求参数
				if (globalListener != null) {
					globalListener.configure(connection);
				}
				if (request.getConnectionHook() != null) {
					request.getConnectionHook().intercept(connection);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;
		case 2:
			try {
				connection = HttpUtils.getInstance().openMultipartConnection(request.getUrl(), request.getParams(), request.getStreams(), request.getHeaders(), timeout);
				//此处可以改写请求头和请求参数
				if (globalListener != null) {
					globalListener.configure(connection);
				}
				if (request.getConnectionHook() != null) {
					request.getConnectionHook().intercept(connection);
				}
			} catch (CallbackException e) {
				e.printStackTrace();
			}
			
			break;
		}
		
		return connection;
	}
	
	/**
	 * Builds name=value pairs joined by '&', URL-encoding values as UTF-8 but not names. An entry
	 * with an empty name adds only its encoded value, with no '&' after it. For {a=1, b=x y} the
	 * result is a=1&b=x+y, in the map's iteration order; a null or empty map gives an empty
	 * string.
	 */
	private static String buildQuery(Map params) throws UnsupportedEncodingException {
		String result = "";
		if (null != params) {
			for (Object key : params.keySet()) {
				if (!TextUtils.isEmpty(key.toString())) {
					result += key.toString() + "=" + URLEncoder.encode(params.get(key).toString(), "UTF-8") + "&";
				} else {
					result += URLEncoder.encode(params.get(key).toString(), "UTF-8");
				}
			}
			
			// Drops the '&' left after the last named pair.
			if (result.length() > 0 && result.substring(result.length() - 1).equalsIgnoreCase("&")) {
				result = result.substring(0, result.length() - 1);
			}
		}
		
		return result;
	}
	
}
