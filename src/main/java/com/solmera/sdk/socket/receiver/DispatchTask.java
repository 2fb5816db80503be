/*
 * Runs a receiver's handleSocket for one message away from the handler thread, then closes the TCP
 * socket whether handling returned or threw.
 */
package com.solmera.sdk.socket.receiver;

import com.solmera.sdk.socket.entity.MessageObject;

import java.io.IOException;

class DispatchTask implements Runnable {
    final ReceiveHandler handler;
    private final MessageObject message;

    DispatchTask(ReceiveHandler handler, MessageObject message) {
        this.handler = handler;
        this.message = message;
    }

    /**
     * Because the close is in a finally block, an exception in the handler still releases the
     * connection; errors from close are ignored.
     */
    @Override
    public void run() {
        try {
            handler.owner.handleSocket(message.socket, message.obj);
        } finally {
            // The receiver has written any reply: the connection ends here. UDP messages have none.
            if (message.socket != null) {
                try {
                    message.socket.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
