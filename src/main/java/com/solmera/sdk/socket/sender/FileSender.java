/*
 * Streams an InputStream as one message: the code, a length supplied by the caller, then the
 * stream's bytes up to end of stream.
 */
package com.solmera.sdk.socket.sender;

import com.solmera.sdk.socket.ByteUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class FileSender extends BaseSender {
    int code;
    int length;
    InputStream stream;

    /**
     * The length is sent as given, not measured, so it must equal the number of bytes the stream
     * will yield, because the receiver reads exactly that many.
     */
    public FileSender(int code, InputStream stream, int length) {
        this.stream = stream;
        this.code = code;
        this.length = length;
    }

    @Override
    public void write(Socket socket) {
        try {
            OutputStream os = socket.getOutputStream();
            os.write(ByteUtils.intToBytes(code));
            os.write(ByteUtils.intToBytes(length));
            byte[] data = new byte[1024];
            int len = 0;
            // The stream is not closed here; the caller keeps ownership of it.
            while ((len = stream.read(data, 0, data.length)) != -1) {
                os.write(data, 0, len);
            }
            os.flush();

        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        if (callback != null) {
            callback.onWritten(socket);
        }
    }
}
