/*
 * Runnable for the generic sendAsync. On a pool thread it sends the body through the typed object
 * overload of sendMessage and prints any exception instead of propagating it.
 */
package com.solmera.sdk.socket;

class SendGenericTask implements Runnable {
    final MessageCenter center;
    private final String ip;
    private final int port;
    private final int type;
    private final Object body;

    SendGenericTask(MessageCenter center, String ip, int port, int type, Object body) {
        this.center = center;
        this.ip = ip;
        this.port = port;
        this.type = type;
        this.body = body;
    }

    @Override
    public void run() {
        try {
            center.sendMessage(ip, port, type, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
