package com.solmera.sdk.socket;

class SendBytesTask implements Runnable {
    final MessageCenter center;
    private final String ip;
    private final int port;
    private final int type;
    private final byte[] msg;

    SendBytesTask(MessageCenter center, String ip, int port, int type, byte[] msg) {
        this.center = center;
        this.ip = ip;
        this.port = port;
        this.type = type;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            // Errors are printed and dropped, so the caller of sendAsync gets no failure signal.
            // As one chunk, so the varargs overload sends the raw bytes, not the generic one.
            center.sendMessage(ip, port, type, new byte[][] { msg });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
