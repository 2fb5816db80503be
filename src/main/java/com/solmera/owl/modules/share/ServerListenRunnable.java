/*
 * Accept loop of SimpleHttpServer: records each client's address in the server statistics and
 * hands every connection to the server's request runner as a SessionRunnable.
 */
package com.solmera.owl.modules.share;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

class ServerListenRunnable implements Runnable {

	final SimpleHttpServer server;

	ServerListenRunnable(SimpleHttpServer server) {
		this.server = server;
	}

	@Override
	public void run() {
		// Loops until the server socket is closed; closing it in stop makes accept throw, the
		// exception is swallowed and the loop condition then ends the thread.
		do {
			try {
				final Socket finalAccept = server.serverSocket.accept();
				final InputStream inputStream = finalAccept.getInputStream();
				// Stored in a set, so repeated connections from one host count once.
				server.statistics
						.addClientAddress(finalAccept.getInetAddress().getHostAddress());
				if (inputStream == null) {
					SimpleHttpServer.closeSocket(finalAccept);
				} else {
					server.requestRunner.execute(new SessionRunnable(ServerListenRunnable.this,
							finalAccept, inputStream));

				}
			} catch (IOException e) {
			}
		} while (!server.serverSocket.isClosed());
	}
}
