/*
 * Parses one HTTP request from a connection's streams and passes it to the server. A pushback
 * stream lets bytes read past the header block be returned for the body. execute fills method,
 * uri, parms and headers before calling server.handleRequest, so the getters and parseBody give
 * meaningful results only inside that call. Errors become plain-text answers: an IOException gives
 * a 500 and a ResponseException gives its own status, and both close the output. A SocketException
 * passes up unchanged.
 */
package com.solmera.owl.modules.share;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * One connection's requests, read in turn by execute: the request line and headers, then the
 * server's answer. The body is read only when the server asks, by parseBody. At the end of the
 * stream (the client has closed) execute closes the streams and throws SocketException, which
 * ends the session.
 */
public class HttpRequest {

	/**
	 * Serves both as the limit on the header block and as the pushback capacity, so any unread
	 * leftover always fits.
	 */
	public static final int BUFSIZE = 8192;

	private final SimpleHttpServer server;
	private final TempFileManager tempFileManager;
	private final OutputStream outputStream;
	private final PushbackInputStream inputStream;
	private Method method;
	private String uri;
	private Map<String, String> parms;
	private Map<String, String> headers;

	public HttpRequest(SimpleHttpServer server, TempFileManager tempFileManager, InputStream inputStream,
			OutputStream outputStream) {
		this.server = server;
		this.tempFileManager = tempFileManager;
		this.inputStream = new PushbackInputStream(inputStream, BUFSIZE);
		this.outputStream = outputStream;
	}

	public void execute() throws IOException {
		try {
			// The request line and headers must fit in the first BUFSIZE bytes.
			byte[] buf = new byte[BUFSIZE];
			int splitbyte = 0;
			int rlen = 0;
			int read = inputStream.read(buf, 0, BUFSIZE);
			if (read == -1) {
				SimpleHttpServer.closeQuietly(inputStream);
				SimpleHttpServer.closeQuietly(outputStream);
				throw new SocketException("connection closed");
			}
			// Reads until the blank line appears or the buffer is full. A read of 0 or -1 also
			// ends the loop, leaving splitbyte at 0 if the headers were incomplete.
			while (read > 0) {
				rlen += read;
				splitbyte = findHeaderEnd(buf, rlen);
				// findHeaderEnd rescans from the start on every pass, so a terminator split across
				// two reads, CR LF in one and CR LF in the next, is still found.
				if (splitbyte > 0 || rlen == BUFSIZE) {
					break;
				}
				read = inputStream.read(buf, rlen, BUFSIZE - rlen);
			}
			// Covers both a client that stopped mid-header and a header block larger than 8192
			// bytes: both get a 400.
			if (splitbyte == 0) {
				throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
			}
			// What follows the headers is the body's start: it goes back for parseBody.
			if (splitbyte < rlen) {
				// Example: with rlen 120 and splitbyte 100, bytes 100 to 119 go back, so parseBody
				// reads them first and then the socket.
				inputStream.unread(buf, splitbyte, rlen - splitbyte);
			}
			parms = new HashMap<String, String>();
			headers = new HashMap<String, String>();
			// Only the bytes up to splitbyte are decoded, read as UTF-8.
			BufferedReader hin = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(buf, 0, splitbyte),
					"UTF-8"));
			decodeHeader(hin);

			// The server reads the getters, and may call parseBody, within this call.
			Response r = server.handleRequest(this);
			if (r == null) {
				throw new ResponseException(Status.INTERNAL_ERROR, "SERVER INTERNAL ERROR: Serve() returned a null response.");
			}
			// Tells the answer the request method, so a HEAD answer sends headers only.
			r.setRequestMethod(method);
			r.send(outputStream);
		} catch (SocketException e) {
			throw e;
		} catch (IOException ioe) {
			// If sending this answer fails, the exception leaves execute; the finally still runs.
			Response r = new Response(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: IOException: "
					+ ioe.getMessage());
			r.send(outputStream);
			SimpleHttpServer.closeQuietly(outputStream);
		} catch (ResponseException re) {
			Response r = new Response(re.getStatus(), "text/plain", re.getMessage());
			r.send(outputStream);
			SimpleHttpServer.closeQuietly(outputStream);
		} finally {
			// Runs on every path, including the rethrown SocketException, so body files never
			// outlive their request.
			tempFileManager.clear();
		}
	}

	/**
	 * Reads the body, whose length is the Content-Length header (none: no body, as for a GET). A
	 * form POST adds its fields to the parameters; any other body is kept in a temp file, whose
	 * path goes into files under "content".
	 */
	public void parseBody(Map<String, String> files) throws IOException, ResponseException {
		long size = 0;
		if (headers.containsKey("content-length")) {
			try {
				// Whitespace around the number is allowed. A value such as "12a", or one beyond
				// the long range, gives a 400.
				size = Long.parseLong(headers.get("content-length").trim());
			} catch (NumberFormatException e) {
				throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Content-Length is not a number.", e);
			}
		}
		// A zero or negative length reads nothing and leaves files untouched.
		if (size <= 0) {
			return;
		}
		TempFile tempFile = tempFileManager.createTempFile();
		RandomAccessFile body = new RandomAccessFile(tempFile.getFilePath(), "rw");
		try {
			byte[] buf = new byte[512];
			while (size > 0) {
				// Reads at most 512 bytes at a time and never past the declared length, so the
				// bytes of a following request stay in the stream.
				int read = inputStream.read(buf, 0, (int) Math.min(size, buf.length));
				if (read < 0) {
					// A client that closes early gets a 400. The partly written temp file is still
					// removed by the manager's clear.
					throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: the body is shorter than its Content-Length.");
				}
				body.write(buf, 0, read);
				size -= read;
			}
			String contentType = headers.get("content-type");
			// startsWith also accepts a suffix such as "; charset=UTF-8". A PUT with this type is
			// kept as a file instead.
			if (Method.POST.equals(method) && contentType != null
					&& contentType.startsWith("application/x-www-form-urlencoded")) {
				byte[] form = new byte[(int) body.length()];
				// The write loop left the file pointer at the end, so it is rewound before the
				// spooled form is read back into one array.
				body.seek(0);
				body.readFully(form);
				decodeParms(new String(form, "UTF-8").trim());
			} else {
				// The path is usable only until execute's finally clears the temp files.
				files.put("content", tempFile.getFilePath());
			}
		} finally {
			// Only the handle is closed; the file itself goes when the manager clears.
			SimpleHttpServer.closeQuietly(body);
		}
	}

	public String getUri() {
		return uri;
	}

	public Method getMethod() {
		return method;
	}

	public Map<String, String> getParms() {
		return parms;
	}

	/**
	 * Header names are lower case.
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	private void decodeHeader(BufferedReader in) throws IOException, ResponseException {
		String inLine = in.readLine();
		if (inLine == null) {
			throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
		}
		StringTokenizer st = new StringTokenizer(inLine);
		if (!st.hasMoreTokens()) {
			throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
		}
		// Matching ignores case, so "get" is GET. A word outside the enum gives a 400.
		method = Method.lookup(st.nextToken());
		if (method == null) {
			throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Syntax error.");
		}
		if (!st.hasMoreTokens()) {
			throw new ResponseException(Status.BAD_REQUEST, "BAD REQUEST: Missing URI.");
		}
		String rawUri = st.nextToken();
		int qmi = rawUri.indexOf('?');
		// Query parameters are decoded first. A form body decoded later overwrites any of them
		// with the same name.
		if (qmi >= 0) {
			decodeParms(rawUri.substring(qmi + 1));
			uri = server.decodeUri(rawUri.substring(0, qmi));
		} else {
			uri = server.decodeUri(rawUri);
		}
		String line = in.readLine();
		// Stops at the first blank line. A line without a colon is skipped, and a repeated header
		// keeps its last value.
		while (line != null && line.trim().length() > 0) {
			int p = line.indexOf(':');
			if (p >= 0) {
				// Lower-casing lets lookups such as "content-length" match however the client
				// spelled the name.
				headers.put(line.substring(0, p).trim().toLowerCase(), line.substring(p + 1).trim());
			}
			line = in.readLine();
		}
	}

	private void decodeParms(String query) {
		StringTokenizer st = new StringTokenizer(query, "&");
		while (st.hasMoreTokens()) {
			String e = st.nextToken();
			int sep = e.indexOf('=');
			// Example: "a=1&b&=2" gives a to "1", b to "" and "" to "2". Names are trimmed; values
			// are not.
			if (sep >= 0) {
				parms.put(server.decodeUri(e.substring(0, sep)).trim(), server.decodeUri(e.substring(sep + 1)));
			} else {
				parms.put(server.decodeUri(e).trim(), "");
			}
		}
	}

	/**
	 * The index just after the blank line that ends the headers, or 0 when it has not come yet.
	 */
	private static int findHeaderEnd(byte[] buf, int rlen) {
		int splitbyte = 0;
		// Stops three bytes short of rlen so that buf[splitbyte + 3] is always within the bytes
		// read. Example: "GET / HTTP/1.1\r\n\r\n" matches at 14 and returns 18.
		while (splitbyte + 3 < rlen) {
			if (buf[splitbyte] == '\r' && buf[splitbyte + 1] == '\n' && buf[splitbyte + 2] == '\r'
					&& buf[splitbyte + 3] == '\n') {
				return splitbyte + 4;
			}
			splitbyte++;
		}
		return 0;
	}
}
