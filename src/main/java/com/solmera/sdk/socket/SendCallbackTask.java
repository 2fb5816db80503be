/*
 * Runnable queued by sendAsync that sends a caller-supplied SocketWriter on a pool thread. Any
 * exception is printed and swallowed, so the caller never learns of a failure.
 */
package com.solmera.sdk.socket;

import com.solmera.sdk.socket.sender.SocketWriter;

class SendCallbackTask implements Runnable {
    final MessageCenter center;
    private final String ip;
    private final int port;
    private final SocketWriter callback;

    SendCallbackTask(MessageCenter center, String ip, int port, SocketWriter callback) {
        this.center = center;
        this.ip = ip;
        this.port = port;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            center.sendMessage(ip, port, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
