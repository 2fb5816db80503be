/*
 * Handles a client's connect request: deliver records the client under its sender IP and refreshes
 * the activity, then handleSocket answers on the same socket. A uid seen before is accepted again
 * only when its IP is already in clients, as on a reconnect. Otherwise the request is answered
 * with ShareSocketHelper.createPacket() and the shared maps stay unchanged.
 */
package com.solmera.owl.modules.sendapp;

import com.solmera.owl.modules.sendapp.entity.ClientInfoEntity;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.receiver.ObjectReceiver;

import java.net.Socket;
import java.util.ArrayList;

class ClientConnectListener extends ObjectReceiver<ClientInfoEntity> {

    /**
     * Holds the client from the latest deliver; handleSocket reads it, so deliver must have run
     * first.
     */
    ClientInfoEntity client;

    final ShareAppManager manager;

    final ShareAppListActivity activity;

    ClientConnectListener(ShareAppManager manager, Class<ClientInfoEntity> cls, ShareAppListActivity act) {
        super(cls);
        this.manager = manager;
        this.activity = act;
    }

    @Override
    public void deliver(String ip, ClientInfoEntity t) {
        this.client = t;
        // The reported ip is replaced by the address the request came from, which becomes the key
        // into clients.
        this.client.ip = ip;
        //两种情况： 不重复订阅，重复订阅但断开重连
        if (!ShareAppManager.uids.contains(this.client.uid) || (ShareAppManager.uids.contains(this.client.uid) && ShareAppManager.clients.containsKey(this.client.ip))) {
            ShareAppManager.uids.add(this.client.uid);
            ShareAppManager.clients.put(this.client.ip, this.client);
            activity.updateClients(ShareAppManager.clients);
        }
    }

    @Override
    public void handleSocket(Socket socket) {
        // This is exactly the case deliver rejected: the uid is known but this IP is not
        // registered, e.g. the same uid arriving from a second address.
        if (ShareAppManager.uids.contains(this.client.uid) && !(ShareAppManager.uids.contains(this.client.uid) && ShareAppManager.clients.containsKey(this.client.ip))) {
            ShareSocketHelper.getSocket().writeRaw(socket, ShareSocketHelper.createPacket());
        } else {
            //新订阅或断开重连 ， 通知订阅成功并发送用户列表
            ShareSocketHelper.getSocket().writeRaw(socket, ByteUtils.intToBytes(0));
            // An accepted client gets a zero int, and then every registered client receives the
            // full user list.
            manager.pushUserList(new ArrayList<ClientInfoEntity>(ShareAppManager.clients.values()), activity);
        }
    }

}
