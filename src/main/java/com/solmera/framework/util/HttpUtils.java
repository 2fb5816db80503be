/*
 * Builds HttpURLConnections for GET, form POST and multipart POST on one shared open step that
 * sets the method, the timeouts and the caller's headers. A multipart body is one boundary-led
 * part per parameter, then one per stream carrying its FormFile names and content type, then the
 * closing boundary. getInstance hands out one shared instance, and the class keeps no per-request
 * state.
 */
package com.solmera.framework.util;

import com.solmera.framework.http.exception.CallbackException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Opens the connections RequestSender sends requests on. POST and GET connections come back
 * unconnected, so hooks can still set headers; a multipart connection comes back with its whole
 * body written.
 */
public class HttpUtils {
	/**
	 * Starts each multipart part and, with two trailing dashes, ends the body; it must match the
	 * boundary in the Content-Type header.
	 */
	private static final String BOUNDARY = "----OwlFormBoundary7MA4YWxkTrZu0gW";
	/**
	 * Multipart headers and boundary lines need CRLF line ends.
	 */
	private static final String CRLF = "\r\n";
	private static HttpUtils instance;

	public static synchronized HttpUtils getInstance() {
		if (instance == null) {
			instance = new HttpUtils();
		}
		return instance;
	}

	/**
	 * The parameters are not put in the URL: RequestSender writes them, encrypted, as the body.
	 */
	public HttpURLConnection openPostConnection(String url, Map params, Map<String, String> headers, int timeout) throws CallbackException, IOException {
		HttpURLConnection conn = open(url, "POST", headers, timeout);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// Set after open, so this Content-Type replaces any the caller passed in headers.
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return conn;
	}

	public HttpURLConnection openGetConnection(String url, Map<String, String> headers, int timeout) throws IOException {
		return open(url, "GET", headers, timeout);
	}

	/**
	 * Sends multipart/form-data: each parameter as a field, then each stream as a file part. The
	 * streams are read to their end and closed. I/O failures become CallbackException.
	 */
	public HttpURLConnection openMultipartConnection(String url, Map params, Map<FormFile, InputStream> streams, Map<String, String> headers, int timeout) throws CallbackException {
		try {
			HttpURLConnection conn = open(url, "POST", headers, timeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// The same boundary as the one written between the parts below, so the server can
			// split the body.
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// getOutputStream connects, so every header must be set before this line; headers set
			// on the returned connection come too late.
			OutputStream out = conn.getOutputStream();
			if (params != null) {
				for (Object key : params.keySet()) {
					write(out, "--" + BOUNDARY + CRLF);
					write(out, "Content-Disposition: form-data; name=\"" + key + "\"" + CRLF + CRLF);
					// The value goes through String.valueOf, so a null value is sent as the text
					// null.
					write(out, String.valueOf(params.get(key)) + CRLF);
				}
			}
			if (streams != null) {
				for (Map.Entry<FormFile, InputStream> entry : streams.entrySet()) {
					FormFile file = entry.getKey();
					write(out, "--" + BOUNDARY + CRLF);
					// The part's field name and file name come from the FormFile key, and its
					// content type from the next line.
					write(out, "Content-Disposition: form-data; name=\"" + file.getFieldName() + "\"; filename=\"" + file.getFileName() + "\"" + CRLF);
					write(out, "Content-Type: " + file.getContentType() + CRLF + CRLF);
					InputStream in = entry.getValue();
					try {
						byte[] buffer = new byte[8192];
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
						}
					} finally {
						// Each stream is closed right after its copy, in finally, so a read error
						// still closes it before the exception reaches the catch.
						in.close();
					}
					// This CRLF ends the file's bytes before the next boundary line.
					write(out, CRLF);
				}
			}
			// The closing delimiter always follows, even with no parameters and no streams.
			write(out, "--" + BOUNDARY + "--" + CRLF);
			// Flushed but not closed; the caller reads the response from the returned connection
			// next.
			out.flush();
			return conn;
		} catch (IOException e) {
			// Only the url and the exception's text are carried into the CallbackException.
			throw new CallbackException("multipart request to " + url + " failed: " + e);
		}
	}

	private HttpURLConnection open(String url, String method, Map<String, String> headers, int timeout) throws IOException {
		// openConnection does not connect yet, so the settings below can still be applied.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method);
		// The same timeout, in milliseconds, limits both connecting and each read.
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}
}
