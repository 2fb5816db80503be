/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): an HTTP server on a loopback port.
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=port()), so
 * requests arrive with absolute URLs (GET http://m.appsite.example/router.php?c=..&a=..); it routes
 * on the URL's path and query whatever the host: .../router.php, and the SDK's report upload
 * .../index.php, go to the endpoint table (Routes), every other path to the files (icons,
 * screenshots, apks, pages) in ServerState.files, with Range support (at ServerState.fileRate, when
 * set).
 *
 * Start: OwlServer.start(0) (any free port) or `main [port]`; state() is the live state.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Download;
import com.solmera.stubs.server.Model.Game;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class OwlServer {

	private final HttpServer http;
	private final ExecutorService workers;
	private final ServerState state;
	private final Routes routes;

	private OwlServer(HttpServer http, ServerState state, Routes routes) {
		this.http = http;
		this.state = state;
		this.routes = routes;
		this.workers = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "owl-server");
			t.setDaemon(true);
			return t;
		});
		http.createContext("/", this::handle);
		http.setExecutor(workers);
	}

	/** Seeds a new state and listens on 127.0.0.1:port (0: any free port). */
	public static OwlServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		ServerState state = Seed.load();
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		OwlServer server = new OwlServer(http, state, Routes.standard());
		http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public ServerState state() {
		return state;
	}

	public void stop() {
		http.stop(0);
		workers.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path == null) {
				path = "/";
			}
			if (path.endsWith("/router.php") || path.endsWith("/index.php")) {
				byte[] body = Request.readAll(ex.getRequestBody());
				Request req = new Request(ex.getRequestMethod(), ex.getRequestURI(),
						ex.getRequestHeaders().getFirst("Content-Type"), body);
				state.logRequest(req);
				Reply reply = routes.dispatch(req, state);
				if (reply.status == 404) {
					System.err.println("[owl-server] no endpoint for " + req);
				}
				send(ex, reply.status, "application/json; charset=utf-8",
						reply.toString().getBytes(StandardCharsets.UTF_8));
			} else {
				serveFile(ex, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** A whole file (200), or the part a "Range: bytes=a-b" header asks for (206; 416 if past the end). */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		Request.readAll(ex.getRequestBody());
		byte[] data = state.files.get(path);
		if (data == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + path).getBytes(StandardCharsets.UTF_8));
			return;
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long start = 0;
		long end = data.length - 1;
		String range = ex.getRequestHeaders().getFirst("Range");
		boolean partial = false;
		if (range != null && range.trim().startsWith("bytes=") && !range.contains(",")) {
			String spec = range.trim().substring(6).trim();
			int dash = spec.indexOf('-');
			try {
				if (dash == 0) {
					start = Math.max(0, data.length - Long.parseLong(spec.substring(1).trim()));
				} else if (dash > 0) {
					start = Long.parseLong(spec.substring(0, dash).trim());
					String last = spec.substring(dash + 1).trim();
					if (!last.isEmpty()) {
						end = Math.min(end, Long.parseLong(last));
					}
				}
				partial = true;
			} catch (NumberFormatException e) {
				partial = false;
				start = 0;
			}
			if (partial && (start >= data.length || start > end)) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
				send(ex, 416, "text/plain", new byte[0]);
				return;
			}
		}
		if (path.endsWith(".apk")) {
			recordDownload(path, start);
		}
		if (partial) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		}
		byte[] part = new byte[(int) (end - start + 1)];
		System.arraycopy(data, (int) start, part, 0, part.length);
		if (state.fileRate > 0) {
			sendSlowly(ex, partial ? 206 : 200, contentType(path), part);
		} else {
			send(ex, partial ? 206 : 200, contentType(path), part);
		}
	}

	/** A file at state.fileRate bytes a second, in 1 KB pieces; the client may hang up midway. */
	private void sendSlowly(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			for (int off = 0; off < body.length; off += 1024) {
				int n = Math.min(1024, body.length - off);
				out.write(body, off, n);
				out.flush();
				int rate = state.fileRate;
				if (rate > 0) {
					Thread.sleep(n * 1000L / rate);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** An apk fetch of a catalog game; a fetch from the start counts as one more download. */
	private void recordDownload(String path, long start) {
		synchronized (state) {
			for (Game g : state.games.values()) {
				if (path.equals(Assets.apkPath(g))) {
					Download d = new Download();
					d.userId = -1;
					d.packageName = g.packageName;
					d.versionCode = g.versionCode;
					d.rangeStart = start;
					d.time = state.now();
					state.downloads.add(d);
					if (start == 0) {
						g.downloads++;
					}
				}
			}
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) {
			return "image/png";
		} else if (path.endsWith(".jpg")) {
			return "image/jpeg";
		} else if (path.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		} else if (path.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** Runs the stand-in alone: `main [port]` (default 8099), until the process ends. */
	public static void main(String[] args) throws IOException {
		OwlServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("Owl server stand-in on 127.0.0.1:" + server.port());
	}
}
