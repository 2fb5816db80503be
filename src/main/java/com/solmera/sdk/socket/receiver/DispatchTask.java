package com.solmera.sdk.socket.receiver;

import com.solmera.sdk.socket.entity.MessageObject;

class DispatchTask implements Runnable {
    final ReceiveHandler handler;
    private final MessageObject message;

    DispatchTask(ReceiveHandler handler, MessageObject message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        handler.owner.handleSocket(message.socket);
    }
}
