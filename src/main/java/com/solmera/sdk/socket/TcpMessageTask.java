/*
 * Pool task for one accepted connection: it reads the four-byte type, then gives the still-open
 * socket to each matching TCP receiver in turn.
 */
package com.solmera.sdk.socket;

import android.util.Log;

import com.solmera.sdk.socket.receiver.ReceiveCallback;

import java.net.Socket;
import java.util.List;

class TcpMessageTask implements Runnable {
    final SocketDispatcher dispatcher;
    Socket socket;

    public TcpMessageTask(SocketDispatcher dispatcher, Socket socket) {
        this.dispatcher = dispatcher;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            Log.e("SOCKET","msgfilter start");
            int type = ByteUtils.readInt(socket.getInputStream());
            List<ReceiveCallback> receivers = dispatcher.handler.getTcpReceivers(type);
            // When receivers exist, the socket is left open and closing it is up to them.
            if (receivers!=null&&receivers.size()>0) {
                try{
                    for (ReceiveCallback r : receivers) {
                        r.onSocket(socket);
                    }
                }catch (Exception e){
                    // A receiver failure is rethrown and caught below, which closes the socket and
                    // skips the receivers that remain.
                    throw new RuntimeException(e.toString());}
            } else {
                // Nobody reads this message: the connection ends here.
                SocketManager.close(socket);
            }
        } catch (Exception e) {
            // Also reached when the peer closes before sending four bytes, since readInt then
            // throws EOFException.
            Log.e("SOCKET","msgfilter err"+e.toString());
            e.printStackTrace();
            SocketManager.close(socket);
        }
    }
}
