/*
 * Base for receivers of one message type. Subclasses read a connection or a datagram into a
 * MessageObject and post it to the handler. The handler then calls deliver and afterwards runs
 * handleSocket on a separate thread.
 */
package com.solmera.sdk.socket.receiver;

import android.os.Handler;

import com.solmera.sdk.socket.ByteUtils;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public abstract class BaseReceiver<T> implements ReceiveCallback<T> {
    /**
     * The handler is created when the receiver is constructed, so it binds to the Looper of the
     * constructing thread, and deliver runs on that thread.
     */
    protected Handler handler = new ReceiveHandler(this);

    /**
     * Reads an int length, then loops until exactly that many bytes have arrived; if the stream
     * ends early, EOFException is thrown.
     */
    protected byte[] readPacket(InputStream inputStream) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int len = ByteUtils.readInt(inputStream);
        byte[] data = new byte[100];
        int read = 0;
        while (read < len) {
            int c = inputStream.read(data, 0, Math.min(data.length, len - read));
            if (c < 0) {
                throw new EOFException();
            }
            read += c;
            os.write(data, 0, c);
        }
        return os.toByteArray();
    }


    public abstract void handleSocket(Socket socket);

    /**
     * Runs on the connection's own thread with the message that came on it.
     */
    public void handleSocket(Socket socket, T t) {
        handleSocket(socket);
    }

    public abstract void deliver(final String ip, final T str);
}
