/*
 * Starts with uploads failing against a closed port, stores one action and one event, then starts
 * the test server on that port and waits until both rows are sent and removed. The proxy and
 * interval stay set for the whole class and are put back by restore at the end; stored reads the
 * report database and received searches what the server got.
 */
package com.solmera.sdk.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solmera.sdk.datareport.action.ActionReporter;
import com.solmera.sdk.datareport.entity.ActionEntity;
import com.solmera.sdk.datareport.event.EventTracker;
import com.solmera.stubs.server.Model.Report;
import com.solmera.stubs.server.OwlServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The SDK's reporting as the app's Application starts it (OwlSdk.start2 in onCreate): ActionReporter
 * and EventTracker rows wait in xy_sdk.db while log.m.xy.com cannot be reached, and the report loop
 * sends and removes them once the server stand-in answers on the proxy port. The proxy and the retry
 * interval are set before the Application is created, so its loop is the one under test.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportLoopTest {

	/**
	 * Earlier values of the proxy properties, null for those that were unset, kept for restore.
	 */
	private static final Map<String, String> savedProxy = new HashMap<String, String>();
	private static int port;
	private OwlServer server;

	@BeforeClass
	public static void pointTheLoopAtAClosedPort() throws IOException {
		// The socket is closed at once, so the port is free and nothing listens on it until
		// OwlServer.start.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		proxy("http.proxyHost", "127.0.0.1");
		proxy("http.proxyPort", String.valueOf(port));
		// An empty nonProxyHosts makes every host, local ones included, go through the proxy.
		proxy("http.nonProxyHosts", "");
		// A failed upload is tried again after intervalSeconds: 1 s here instead of half an hour.
		ReportManager.intervalSeconds = 1;
	}

	@After
	public void stopServer() {
		// Null when the test failed before starting the server.
		if (server != null) {
			server.stop();
		}
	}

	@AfterClass
	public static void restore() {
		ReportManager.intervalSeconds = 1800;
		for (Map.Entry<String, String> e : savedProxy.entrySet()) {
			// setProperty rejects a null value, so a property that was unset is cleared instead.
			if (e.getValue() == null) {
				System.clearProperty(e.getKey());
			} else {
				System.setProperty(e.getKey(), e.getValue());
			}
		}
	}

	@Test
	public void rowsStayWhileTheServerIsDownThenAreSentAndRemoved() throws Exception {
		ActionReporter.reportValue(50015, "packageName", "com.owlgames.starfarm");
		EventTracker.trackValue(60100, "from", "game");
		// 2.5 s covers at least two failed tries at the 1 s interval.
		Thread.sleep(2500);

		// Each row is still stored exactly once: the failed tries neither dropped nor duplicated
		// it.
		assertEquals(1, stored(ReportType.typePrimary, "50015"));
		assertEquals(1, stored(ReportType.typeSecondary, "60100"));

		server = OwlServer.start(port);
		// Once the server answers, both rows must be gone within the 10 s of waitUntil.
		waitUntil(() -> stored(ReportType.typePrimary, "50015") == 0 && stored(ReportType.typeSecondary, "60100") == 0);

		Report action = received("50015");
		assertEquals("owl_app_key", action.params.get("appkey"));
		assertEquals("1", action.params.get("type"));
		assertEquals("com.owlgames.starfarm",
				JsonParser.parseString(action.params.get("cprar")).getAsJsonObject().get("packageName").getAsString());
		JsonObject fprar = JsonParser.parseString(action.params.get("fprar")).getAsJsonObject();
		assertEquals("owl_official", fprar.get("channel").getAsString());
		assertTrue(fprar.has("did"));
		assertEquals("game", JsonParser.parseString(received("60100").params.get("fprar")).getAsJsonObject()
				.get("from").getAsString());
	}

	private static void proxy(String key, String value) {
		savedProxy.put(key, System.getProperty(key));
		System.setProperty(key, value);
	}

	private static int stored(int type, String atype) {
		// Counts rows of one report type whose atype, as text, matches.
		int n = 0;
		for (ActionEntity a : ReportDatabase.getInstance(RuntimeEnvironment.getApplication()).query(type)) {
			if (atype.equals(String.valueOf(a.atype))) {
				n++;
			}
		}
		return n;
	}

	private Report received(String atype) {
		// The server's thread adds to reports, so the list is read while holding the state's lock.
		synchronized (server.state()) {
			for (Report r : server.state().reports) {
				// Only reports of kind "sdk" count, and the first matching one is returned.
				if ("sdk".equals(r.kind) && atype.equals(r.params.get("atype"))) {
					return r;
				}
			}
		}
		throw new AssertionError("the server got no action " + atype);
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms and gives up after a little over 10 s.
		for (int waited = 0; !done.getAsBoolean(); waited += 50) {
			if (waited > 10000) {
				throw new AssertionError("not done after 10 s");
			}
			Thread.sleep(50);
		}
	}
}
