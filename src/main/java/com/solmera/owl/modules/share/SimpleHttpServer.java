/*
 * Small HTTP server core. start binds a ServerSocket and runs ServerListenRunnable on a daemon
 * thread, which hands each connection to a RequestRunner; sessions build HttpRequest objects that
 * come back through handleRequest, which parses the body and calls the subclass's serve. The
 * socket, runner, temp file factory and statistics are package-visible fields shared with those
 * helpers. stop closes the socket, which ends the accept loop, and then waits for the listener
 * thread.
 */
package com.solmera.owl.modules.share;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class SimpleHttpServer {

	private final String hostname;
	private final int port;
	private Thread listenThread;
	ServerSocket serverSocket;
	TempFileManagerFactory tempFileManagerFactory;
	RequestRunner requestRunner;
	/**
	 * Set only by the port-and-statistics constructor; the listener records every client address
	 * here.
	 */
	protected ShareStatistics statistics;

	static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException Ignore) {
			}
		}
	}

	static void closeSocket(Socket socket) {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException Ignore) {
			}
		}
	}

	public SimpleHttpServer(int port, ShareStatistics statistics) {
		// A null host makes start bind the port on all local addresses.
		this((String) null, port);
		this.statistics = statistics;
	}

	public SimpleHttpServer(String host, int port) {
		this.hostname = host;
		this.port = port;
		// Default temp files come from DefaultTempFileManagerFactory, and each connection gets its
		// own thread; both can be replaced before start.
		this.setTempFileManagerFactory(new DefaultTempFileManagerFactory(this));
		this.setRequestRunner(new ThreadRequestRunner());
	}

	public void start() throws IOException {
		this.serverSocket = new ServerSocket();
		this.serverSocket.bind((this.hostname != null) ? new InetSocketAddress(
				this.hostname, this.port) : new InetSocketAddress(this.port));
		this.listenThread = new Thread(new ServerListenRunnable(this));
		// A daemon thread, so the listener does not keep the JVM alive on its own.
		this.listenThread.setDaemon(true);
		this.listenThread.setName("NanoHttpd Main Listener");
		this.listenThread.start();
	}

	/**
	 * Must follow start, since it joins the listener thread; the join returns once the accept loop
	 * sees the closed socket. Exceptions are only printed.
	 */
	public void stop() {
		try {
			closeServerSocket(this.serverSocket);
			this.listenThread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the request body first, filling files through parseBody. An IOException becomes an
	 * INTERNAL_ERROR response and a ResponseException becomes a response with its own status, both
	 * as plain text, so serve is reached only with a parsed request.
	 */
	protected Response handleRequest(HttpRequest request) {
		HashMap<String, String> files = new HashMap<String, String>();
		try {
			request.parseBody(files);
		} catch (IOException ioe) {
			return new Response(Status.INTERNAL_ERROR, "text/plain",
					"SERVER INTERNAL ERROR: IOException: " + ioe.getMessage());
		} catch (ResponseException re) {
			return new Response(re.getStatus(), "text/plain", re.getMessage());
		}

		String uri = request.getUri();
		Method method = request.getMethod();
		Map<String, String> parms = request.getParms();
		Map<String, String> headers = request.getHeaders();
		return serve(uri, method, headers, parms, files);
	}

	public abstract Response serve(String uri, Method method,
			Map<String, String> headers, Map<String, String> parms,
			Map<String, String> files);

	/**
	 * Returns the percent-decoded URI, for example a%20b becomes "a b", and URLDecoder also turns
	 * + into a space; returns null if the encoding is unsupported.
	 */
	protected String decodeUri(String uri) {
		String decodedUri = null;
		try {
			decodedUri = URLDecoder.decode(uri, "UTF8");
		} catch (UnsupportedEncodingException ignored) {
		}
		return decodedUri;
	}

	public void setRequestRunner(RequestRunner runner) {
		this.requestRunner = runner;
	}

	public void setTempFileManagerFactory(TempFileManagerFactory tempFileManagerFactory) {
		this.tempFileManagerFactory = tempFileManagerFactory;
	}

	private static final void closeServerSocket(ServerSocket serverSocket) {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException ignored) {
			}
		}
	}

}
