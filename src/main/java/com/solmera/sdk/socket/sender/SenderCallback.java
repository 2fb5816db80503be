/*
 * Notified after a sender has finished writing to the socket.
 */
package com.solmera.sdk.socket.sender;

import java.net.Socket;

public interface SenderCallback {
    void onWritten(Socket socket);
}
