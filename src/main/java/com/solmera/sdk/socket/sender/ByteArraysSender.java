/*
 * Sends several byte arrays as one message: the code, their total length, then the arrays back to
 * back.
 */
package com.solmera.sdk.socket.sender;

import com.solmera.sdk.socket.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class ByteArraysSender extends BaseSender {
    int code = 0;
    byte[][] chunks;

    public ByteArraysSender(int code, byte[]... data) {
        chunks = data;
        this.code = code;
    }

    @Override
    public void write(Socket socket) {
        try {
            socket.getInputStream();

            OutputStream os = socket.getOutputStream();
            os.write(ByteUtils.intToBytes(code));
            // Chunks of 3 and 5 bytes give a length field of 8, so the receiver reads one 8-byte
            // packet; a null array gives a length of 0.
            int len = 0;
            if (chunks != null) {
                for (byte[] chunk : chunks) {
                    len += chunk.length;
                }
            }
            os.write(ByteUtils.intToBytes(len));
            if (chunks != null) {
                for (byte[] chunk : chunks) {
                    os.write(chunk);
                }
            }
            os.flush();

        } catch (IOException e) {
            // An I/O failure surfaces as a RuntimeException, and in that case the callback is not
            // called.
            throw new RuntimeException(e.toString());
        }
        if (callback != null) {
            callback.onWritten(socket);
        }
    }
}
