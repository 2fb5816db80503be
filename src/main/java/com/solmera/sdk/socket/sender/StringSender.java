/*
 * Sends a string as one message: the code, the UTF-8 byte length, then the bytes.
 */
package com.solmera.sdk.socket.sender;

import com.solmera.sdk.socket.ByteUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;

public class StringSender extends BaseSender {
    int code;
    String data;

    public StringSender(int code, String data) {
        this.code = code;
        this.data = data;
    }

    @Override
    public void write(Socket socket) {
        try {
            OutputStream os = socket.getOutputStream();
            os.write(ByteUtils.intToBytes(code));
            byte[] sdata = data.getBytes("UTF8");
            // The length counts encoded bytes, not characters: é is one character but is sent with
            // a length of 2.
            os.write(ByteUtils.intToBytes(sdata.length));
            os.write(sdata);
            os.flush();

        } catch (UnsupportedEncodingException e) {
            // Failures are rethrown as unchecked exceptions, so the callback runs only after a
            // complete write.
            throw new RuntimeException(e.toString());
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        if (callback != null) {
            callback.onWritten(socket);
        }
    }
}
