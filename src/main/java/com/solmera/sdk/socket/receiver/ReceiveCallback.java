/*
 * Entry points for incoming data: either a TCP connection to read from or the bytes of a datagram.
 */
package com.solmera.sdk.socket.receiver;

import java.io.IOException;
import java.net.Socket;

public interface ReceiveCallback<T> {
    public void onSocket(Socket socket) throws IOException;

    public void onData(String ip, byte[] data);
}
