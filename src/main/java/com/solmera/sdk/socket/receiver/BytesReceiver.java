/*
 * Passes the raw packet bytes through unchanged. A TCP message keeps its socket so it can be
 * answered and later closed; a datagram carries no socket.
 */
package com.solmera.sdk.socket.receiver;

import android.os.Message;

import com.solmera.sdk.socket.entity.MessageObject;

import java.io.IOException;
import java.net.Socket;

public abstract class BytesReceiver extends BaseReceiver<byte[]> {
    @Override
    public void onSocket(Socket socket) throws IOException {
        MessageObject ret = new MessageObject(socket.getInetAddress().getHostAddress().toString(), readPacket(socket.getInputStream()), socket);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    /**
     * This message carries no socket, so handleSocket later receives null for it.
     */
    @Override
    public void onData(String ip, byte[] data) {
        MessageObject ret = new MessageObject(ip, data);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = ret;
        handler.sendMessage(msg);
    }
}
