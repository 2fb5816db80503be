/*
 * Answers a game-list request by sending the whole static sharedApps list back on the same socket
 * under MESSAGE_ID_ResponseGetGameList. The incoming data itself is ignored.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.owl.modules.sendapp.entity.SocketIDS;
import com.solmera.sdk.socket.receiver.BytesReceiver;

import java.net.Socket;

class GetGameListHandler extends BytesReceiver {

    final ShareAppManager manager;

    GetGameListHandler(ShareAppManager manager) {
        this.manager = manager;
    }

    @Override
    public void deliver(String ipAddress, byte[] data) {
    }

    @Override
    public void handleSocket(Socket socket) {
        ShareSocketHelper.getSocket().sendObject(socket, SocketIDS.MESSAGE_ID_ResponseGetGameList, ShareAppManager.sharedApps);
    }

}
