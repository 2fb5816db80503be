/*
 * Serves one client connection. It creates a temp file manager from the server's factory and a
 * single HttpRequest over the socket's streams, runs that request repeatedly while the socket is
 * open, then closes both streams and the socket however the loop ended.
 */
package com.solmera.owl.modules.share;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class SessionRunnable implements Runnable {
	
	final ServerListenRunnable listener;
	final Socket socket;
	final InputStream inputStream;

	SessionRunnable(ServerListenRunnable listener, final Socket socket, final InputStream inputStream) {
	    this.listener = listener;
		this.socket = socket;
		this.inputStream = inputStream;
	}

	@Override
	public void run() {
	    OutputStream outputStream = null;
	    try {
	        outputStream = socket.getOutputStream();
	        TempFileManager tempFileManager = listener.server.tempFileManagerFactory.createTempFileManager();
	        HttpRequest httpRequest = new HttpRequest(listener.server, tempFileManager, inputStream, outputStream);
	        // The same HttpRequest serves every request on this connection; the loop ends when the
	        // socket reports closed or an IOException escapes execute.
	        while (!socket.isClosed()) {
	            httpRequest.execute();
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
        } finally {
	        // Closing in finally releases the connection after an error as well as after a normal
	        // exit.
	        SimpleHttpServer.closeQuietly(outputStream);
            SimpleHttpServer.closeQuietly(inputStream);
            SimpleHttpServer.closeSocket(socket);
        }
	}
}
