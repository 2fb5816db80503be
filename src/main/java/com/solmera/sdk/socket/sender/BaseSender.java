/*
 * Holds the optional callback that each sender invokes once it has written its message.
 */
package com.solmera.sdk.socket.sender;

public abstract class BaseSender implements SocketWriter {


    protected SenderCallback callback;

    public void setCallback(SenderCallback callback) {
        this.callback = callback;
    }


}
