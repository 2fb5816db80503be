/*
 * Writes one HTTP/1.1 answer in this order: the status line, Content-Type, a Date unless one was
 * set, Content-Length, the extra headers, a blank line, then at most the stated length of body.
 * The request method must be set before send so that a HEAD answer skips the body. send closes the
 * body stream, so an answer can be written only once.
 */
package com.solmera.owl.modules.share;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * An answer: status, content type, headers and a body read from a stream. The body goes out with
 * a fixed length: the Content-Length header when one is set, else what the stream has available.
 * An answer to HEAD sends no body.
 */
public class Response {

	private final Status status;
	private final String mimeType;
	private final InputStream data;
	private final Map<String, String> header = new HashMap<String, String>();
	/**
	 * Stays null until setRequestMethod is called; with null the body is sent, as for GET.
	 */
	private Method requestMethod;

	public Response(Status status, String mimeType, InputStream data) {
		this.status = status;
		this.mimeType = mimeType;
		this.data = data;
	}

	public Response(Status status, String mimeType, String txt) {
		this.status = status;
		this.mimeType = mimeType;
		InputStream body = null;
		try {
			// A null text gives a null body, so the answer says Content-Length: 0 and sends no
			// bytes.
			body = txt != null ? new ByteArrayInputStream(txt.getBytes("UTF-8")) : null;
		} catch (UnsupportedEncodingException e) {
			// UTF-8 support is required of every Java platform, so this branch does not run.
			e.printStackTrace();
		}
		this.data = body;
	}

	public void addHeader(String name, String value) {
		header.put(name, value);
	}

	public void setRequestMethod(Method requestMethod) {
		this.requestMethod = requestMethod;
	}

	public Status getStatus() {
		return status;
	}

	/**
	 * Writes the answer; the body stream is closed afterwards.
	 */
	public void send(OutputStream outputStream) throws IOException {
		// Made anew for each send because one SimpleDateFormat must not be shared across threads.
		// It is pinned to US and GMT, as the HTTP date format requires.
		SimpleDateFormat gmtFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		try {
			PrintWriter pw = new PrintWriter(outputStream);
			pw.print("HTTP/1.1 " + status.getDescription() + " \r\n");
			if (mimeType != null) {
				pw.print("Content-Type: " + mimeType + "\r\n");
			}
			if (!header.containsKey("Date")) {
				pw.print("Date: " + gmtFormat.format(Calendar.getInstance().getTime()) + "\r\n");
			}
			long pending;
			if (header.containsKey("Content-Length")) {
				// A length set by the caller wins, as in ApkHttpServer's file length. That header
				// is printed by the loop below, not here.
				pending = Long.parseLong(header.get("Content-Length"));
			} else {
				// available() is what the stream can give without blocking. For the text bodies,
				// which are ByteArrayInputStreams, that is the full length.
				pending = data != null ? data.available() : 0;
				pw.print("Content-Length: " + pending + "\r\n");
			}
			for (Map.Entry<String, String> entry : header.entrySet()) {
				pw.print(entry.getKey() + ": " + entry.getValue() + "\r\n");
			}
			pw.print("\r\n");
			pw.flush();
			// A HEAD answer still carries the full Content-Length above, but no body bytes follow
			// it.
			if (requestMethod != Method.HEAD && data != null) {
				byte[] buff = new byte[16 * 1024];
				// Sends no more than pending even if the stream holds more, and stops early at the
				// end of the stream.
				while (pending > 0) {
					int read = data.read(buff, 0, (int) Math.min(pending, buff.length));
					if (read <= 0) {
						break;
					}
					outputStream.write(buff, 0, read);
					pending -= read;
				}
			}
			outputStream.flush();
		} finally {
			// Runs even when writing fails, so an open file body such as ApkStream is always
			// released.
			SimpleHttpServer.closeQuietly(data);
		}
	}
}
