/*
 * Receive loop run on the manager's UDP thread. It binds a datagram socket to the port, then hands
 * each datagram, copied out of the shared buffer, to the dispatcher.
 */
package com.solmera.sdk.socket;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

class UdpReceiveTask implements Runnable {
    final SocketManager manager;
    private final int port;

    UdpReceiveTask(SocketManager manager, int port) {
        this.manager = manager;
        this.port = port;
    }


    @Override
    public void run() {
        // receive truncates datagrams longer than 512 bytes to this size.
        byte[] buf = new byte[512];
        DatagramPacket packet = new DatagramPacket(buf, buf.length);
        try {
            // If binding fails, the loop ends at its first receive, which throws.
            manager.udpSocket = new DatagramSocket(new InetSocketAddress(SocketManager.localAddress(), port));
        } catch (SocketException e) {
            e.printStackTrace();
        }
        while (!Thread.interrupted()) {
            try {
                // stopUdpServer closes udpSocket, which makes the blocked receive throw and ends
                // the loop.
                manager.udpSocket.receive(packet);
            } catch (Exception e) {
                break;
            }
            byte[] msg = new byte[packet.getLength()];
            // The copy is needed because the next receive reuses buf while the pool task is still
            // reading msg.
            System.arraycopy(buf, 0, msg, 0, packet.getLength());
            manager.dispatcher.dispatchUdp(new DatagramPacket(msg, msg.length, packet.getAddress(), packet.getPort()), msg);

        }

    }
}
