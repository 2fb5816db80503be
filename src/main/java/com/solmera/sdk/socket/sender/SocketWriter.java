/*
 * Writes one complete message to a socket that is already connected.
 */
package com.solmera.sdk.socket.sender;

import java.net.Socket;

public interface SocketWriter {
    void write(Socket socket);
}
