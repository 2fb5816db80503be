/*
 * Bridges reader threads to the receiver. On the handler's thread it calls deliver, then starts a
 * new thread that runs handleSocket for the same message.
 */
package com.solmera.sdk.socket.receiver;

import android.os.Handler;
import android.os.Message;

import com.solmera.sdk.socket.entity.MessageObject;

class ReceiveHandler extends Handler {
    final BaseReceiver owner;

    ReceiveHandler(BaseReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            MessageObject messageObject = (MessageObject) msg.obj;
            owner.deliver(messageObject.ip, messageObject.obj);
            new Thread(new DispatchTask(this, messageObject)).start();
        }
    }
}
