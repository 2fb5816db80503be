/*
 * Accept loop run on the manager's TCP thread. It binds a server socket to the port with a backlog
 * of 50 on the manager's local address, then passes each accepted connection to the dispatcher. If
 * binding fails, the exception is printed and the thread ends.
 */
package com.solmera.sdk.socket;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

class TcpAcceptTask implements Runnable {
    final SocketManager manager;
    private final int port;

    TcpAcceptTask(SocketManager manager, int port) {
        this.manager = manager;
        this.port = port;
    }


    @Override
    public void run() {
        try {
            manager.serverSocket = new ServerSocket(port, 50, SocketManager.localAddress());

            while (!Thread.interrupted()) {
                try {
                    Socket socket = manager.serverSocket.accept();
                    manager.dispatcher.dispatchTcp(socket);
                } catch (SocketException e) {
                    e.printStackTrace();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
