/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): one request as the routes see it.
 * Parameters come from the query string and from the body; the body is undone here (see
 * decodeForm for the rule between encrypted and plain bodies).
 */
package com.solmera.stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.solmera.stubs.server.Model.Account;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {

	/** The crypt stand-in's cipher: byte i XOR KEY[i % 16]. */
	static final byte[] KEY = "owl.crypt.stub.k".getBytes(StandardCharsets.US_ASCII);

	/** A file part of a multipart/form-data body. */
	public static final class Part {
		public String name;
		public String filename;
		public String contentType;
		public byte[] data;
	}

	public final String method;
	public final URI uri;
	/** the URL's query: c and a route the request */
	public final Map<String, String> query = new LinkedHashMap<String, String>();
	/** the query's and the body's parameters; the body's win */
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final Map<String, Part> files = new LinkedHashMap<String, Part>();
	/** false when a body came that is neither an encrypted nor a plain form */
	public boolean bodyReadable = true;
	/** set by Routes for PUBLIC routes that name a user, and for every other route */
	public Account caller;

	public Request(String method, URI uri, String contentType, byte[] body) {
		this.method = method;
		this.uri = uri;
		String raw = uri.getRawQuery();
		if (raw != null) {
			query.putAll(parseForm(raw));
			params.putAll(query);
		}
		if (body != null && body.length > 0) {
			if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
				parseMultipart(contentType, body);
			} else {
				Map<String, String> form = decodeForm(body);
				if (form == null) {
					bodyReadable = false;
				} else {
					params.putAll(form);
				}
			}
		}
	}

	public String c() {
		String c = query.get("c");
		return c == null ? "" : c;
	}

	public String a() {
		String a = query.get("a");
		return a == null ? "" : a;
	}

	public String str(String name, String def) {
		String v = params.get(name);
		return v == null ? def : v;
	}

	public String str(String name) {
		return str(name, "");
	}

	public int integer(String name, int def) {
		try {
			return Integer.parseInt(str(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public long number(String name, long def) {
		try {
			return Long.parseLong(str(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public double real(String name, double def) {
		try {
			return Double.parseDouble(str(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** A parameter that carries JSON text (list, appList, fprar...), or null if absent or bad. */
	public JsonElement json(String name) {
		String v = params.get(name);
		if (v == null || v.isEmpty()) {
			return null;
		}
		try {
			return JsonParser.parseString(v);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * Who sends the request: the app's CommonParamsProvider2 adds personalID (the logged-in user)
	 * to every request, while userID may name another user (friendCard) or be 0 (loginLog). So
	 * personalID wins; userID counts when personalID is absent. -1 means nobody.
	 */
	public int callerId() {
		int id = integer("personalID", Integer.MIN_VALUE);
		if (id == Integer.MIN_VALUE) {
			id = integer("userID", -1);
		}
		return id;
	}

	/**
	 * The app's POST body is "k=v&k=v" (values URL-encoded UTF-8), encrypted by the crypt
	 * stand-in. Rule: the body is decrypted and used if the result is a well-formed form; if not,
	 * the body as it came is used if it is a well-formed form itself (the SDK's loopj client sends
	 * plain forms); otherwise the body is unreadable (null). A real encrypted body never reads as a
	 * plain form, nor a plain one as an encrypted form: XOR with the key turns the letters of the
	 * parameter names into control characters.
	 */
	static Map<String, String> decodeForm(byte[] body) {
		String decrypted = new String(crypt(body), StandardCharsets.ISO_8859_1);
		if (isForm(decrypted)) {
			return parseForm(decrypted);
		}
		String plain = new String(body, StandardCharsets.ISO_8859_1);
		if (isForm(plain)) {
			return parseForm(plain);
		}
		return null;
	}

	/** The cipher is its own inverse. */
	static byte[] crypt(byte[] in) {
		byte[] out = new byte[in.length];
		for (int i = 0; i < in.length; i++) {
			out[i] = (byte) (in[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}

	/**
	 * name[=value] joined by '&': names start with a letter or '_' and hold letters, digits, '_',
	 * '.', '-', '[', ']'; values hold only what URL encoding leaves (letters, digits, ".-*_~+")
	 * and %XX escapes.
	 */
	static boolean isForm(String s) {
		if (s.isEmpty()) {
			return false;
		}
		for (String part : s.split("&", -1)) {
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			if (name.isEmpty() || !(Character.isLetter(name.charAt(0)) || name.charAt(0) == '_')) {
				return false;
			}
			for (int i = 0; i < name.length(); i++) {
				char ch = name.charAt(i);
				if (!(isAsciiAlnum(ch) || "_.-[]".indexOf(ch) >= 0)) {
					return false;
				}
			}
			if (eq >= 0) {
				String value = part.substring(eq + 1);
				for (int i = 0; i < value.length(); i++) {
					char ch = value.charAt(i);
					if (ch == '%') {
						if (i + 2 >= value.length() || Character.digit(value.charAt(i + 1), 16) < 0
								|| Character.digit(value.charAt(i + 2), 16) < 0) {
							return false;
						}
						i += 2;
					} else if (!(isAsciiAlnum(ch) || ".-*_~+".indexOf(ch) >= 0)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	private static boolean isAsciiAlnum(char ch) {
		return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9');
	}

	static Map<String, String> parseForm(String s) {
		Map<String, String> out = new LinkedHashMap<String, String>();
		for (String part : s.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int eq = part.indexOf('=');
			String name = eq < 0 ? part : part.substring(0, eq);
			String value = eq < 0 ? "" : part.substring(eq + 1);
			out.put(decode(name), decode(value));
		}
		return out;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** Standard multipart/form-data: text parts become parameters, file parts go to files. */
	private void parseMultipart(String contentType, byte[] body) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase().startsWith("boundary=")) {
				boundary = piece.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			bodyReadable = false;
			return;
		}
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the next delimiter
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > end) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] data = new byte[Math.max(0, end - (headerEnd + 4))];
			System.arraycopy(body, headerEnd + 4, data, 0, data.length);
			Part part = new Part();
			for (String line : headers.split("\r\n")) {
				String lower = line.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					part.name = attribute(line, "name");
					part.filename = attribute(line, "filename");
				} else if (lower.startsWith("content-type:")) {
					part.contentType = line.substring(13).trim();
				}
			}
			part.data = data;
			if (part.name != null) {
				if (part.filename != null) {
					files.put(part.name, part);
				} else {
					params.put(part.name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String header, String name) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.startsWith(name + "=")) {
				return piece.substring(name.length() + 1).replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[i + j] != needle[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	@Override
	public String toString() {
		return method + " " + uri + " " + params.keySet();
	}
}
