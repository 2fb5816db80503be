/*
 * Owns the apk server for one session: constructing the session starts serving the file at
 * sourceDir, and stop shuts the server down.
 */
package com.solmera.owl.modules.share;

import android.util.Log;

import java.io.IOException;

/**
 * The sharing that runs while the hotspot is up: the http server with the app's own apk.
 */
class ApShareSession {

	private final ApkHttpServer server;

	ApShareSession(ShareXYUseAPActivity activity, ShareStatistics statistics) {
		server = new ApkHttpServer(activity.getApplicationInfo().sourceDir, statistics);
		try {
			server.start();
		} catch (IOException e) {
			// A start failure is only logged. The session object is still created, so stop is
			// still called on it later.
			Log.e("ShareXY", "start http server error: " + e);
		}
	}

	void stop() {
		server.stop();
	}
}
