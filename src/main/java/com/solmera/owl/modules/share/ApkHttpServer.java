/*
 * Picks the answer by path and method. A GET or HEAD of /xy.apk streams the file through
 * ApkStream, which counts finished downloads, and sends its length and an attachment name. Every
 * other request gets a 404 text body.
 */
package com.solmera.owl.modules.share;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

/**
 * Serves the app's own apk at /xy.apk on port 8080, for phones on the hotspot. Anything else is
 * not found.
 */
class ApkHttpServer extends SimpleHttpServer {

	static final int PORT = 8080;
	static final String APK_PATH = "/xy.apk";
	static final String APK_MIME = "application/vnd.android.package-archive";

	private final String apkPath;

	ApkHttpServer(String apkPath, ShareStatistics statistics) {
		super(PORT, statistics);
		this.apkPath = apkPath;
	}

	@Override
	public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files) {
		// The query string was already stripped by HttpRequest, so /xy.apk?x=1 also matches; POST
		// and the other methods on this path get a 404.
		if (!APK_PATH.equals(uri) || (method != Method.GET && method != Method.HEAD)) {
			return new Response(Status.NOT_FOUND, "text/plain", "Error 404, file not found.");
		}
		File apk = new File(apkPath);
		try {
			Response response = new Response(Status.OK, APK_MIME, new ApkStream(apk, statistics));
			// Set here so that Response sends exactly the file length instead of what the stream
			// reports as available. A HEAD answer carries the same header and no body.
			response.addHeader("Content-Length", String.valueOf(apk.length()));
			response.addHeader("Content-Disposition", "attachment; filename=\"xy.apk\"");
			return response;
		} catch (FileNotFoundException e) {
			// A missing or unreadable apk gives a 500 with the exception message instead of an
			// empty download.
			return new Response(Status.INTERNAL_ERROR, "text/plain", "SERVER INTERNAL ERROR: " + e.getMessage());
		}
	}
}
