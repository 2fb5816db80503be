/*
 * Decodes each message body into a String. TCP packets are decoded as UTF-8; datagram bytes use
 * the platform default charset.
 */
package com.solmera.sdk.socket.receiver;

import android.os.Message;

import com.solmera.sdk.socket.entity.MessageObject;

import java.io.IOException;
import java.net.Socket;

public abstract class StringReceiver extends BaseReceiver<String> {
    @Override
    public void onSocket(Socket socket) throws IOException {
        byte[] pData = readPacket(socket.getInputStream());
        // Decoding happens only after readPacket has returned the whole packet, so a multi-byte
        // character cannot be split across reads.
        String sresult = new String(pData, "UTF8");
        MessageObject ret = new MessageObject(socket.getInetAddress().getHostAddress().toString(), sresult, socket);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    @Override
    public void onData(String ip, byte[] data) {
        MessageObject ret = new MessageObject(ip, new String(data));
        Message msg = new Message();
        msg.what = 0;
        msg.obj = ret;
        handler.sendMessage(msg);
    }
}
