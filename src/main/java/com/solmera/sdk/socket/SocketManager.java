package com.solmera.sdk.socket;

import android.util.Log;

import com.solmera.sdk.socket.sender.SocketWriter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Runs one TCP and one UDP listener thread. Both share one dispatcher, built from the first
 * handler passed in.
 */
class SocketManager {
    ServerSocket serverSocket = null;
    DatagramSocket udpSocket;
    SocketDispatcher dispatcher = null;
    private Thread tcpThread;
    private Thread udpThread;

    public SocketManager() {
    }

    /**
     * The address this side's sockets bind to, from the setting owl.socket.address. Unset, as on a
     * phone, it is null: any address. Two instances on one machine each take their own loopback
     * address, since peers are told apart by the source address of what they send.
     */
    static InetAddress localAddress() {
        String address = System.getProperty("owl.socket.address");
        try {
            return address == null ? null : InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            Log.e("SOCKET", e.toString());
            return null;
        }
    }

    public void startTcpServer(int port, MessageCenter handler) {
        // While the thread is alive, a second start does nothing, whatever port or handler is
        // given.
        if (tcpThread == null || !tcpThread.isAlive()) {
            if (dispatcher == null) {
                dispatcher = new SocketDispatcher(handler);
            }
            tcpThread = new Thread(new TcpAcceptTask(this, port));
            tcpThread.start();
        }
    }

    public void startUdpServer(int port, MessageCenter handler) {
        if (udpThread == null || !udpThread.isAlive()) {
            if (dispatcher == null) {
                dispatcher = new SocketDispatcher(handler);
            }
            udpThread = new Thread(new UdpReceiveTask(this, port));
            udpThread.start();
        }
    }

    public void broadcast(int port, byte[] msg) {
        // 512 bytes matches the receive buffer of UdpReceiveTask. A longer datagram would be cut
        // short there.
        if (msg.length > 512) {
            throw new RuntimeException("size must less than 512");
        }
        try {
            DatagramSocket dataSocket = new DatagramSocket(0, localAddress());
            // The setting owl.socket.broadcast points the search at one machine instead.
            DatagramPacket data = new DatagramPacket(msg, msg.length,
                    InetAddress.getByName(System.getProperty("owl.socket.broadcast", "255.255.255.255")), port);
            dataSocket.setBroadcast(true);
            dataSocket.send(data);
            dataSocket.close();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Closing the server socket unblocks accept, which interrupt alone does not. The accept loop
     * then ends on SocketException.
     */
    public void stopTcpServer() {
        if (tcpThread != null) {
            tcpThread.interrupt();
            try {
                serverSocket.close();
            } catch (Exception e) {
                Log.e("SOCKET", e.toString());
            }
            tcpThread = null;
        }
    }

    public void stopUdpServer() {
        if (udpThread != null) {
            udpThread.interrupt();
            // Closing the socket makes the blocked receive throw, which ends the receive loop.
            if (udpSocket != null) {
                udpSocket.close();
            }
            udpThread = null;
        }
    }

    public void write(Socket s, byte[] data) throws IOException {
        OutputStream out = s.getOutputStream();
        out.write(data);
        out.flush();
    }

    /**
     * Returns null if connecting or writing throws IOException. The socket is closed once the writer
     * (and any reply its callback reads) is done.
     */
    public Socket connect(String host, int port, SocketWriter c) {
        Socket client = null;
        try {
            client = new Socket(host, port, localAddress(), 0);
            client.getInputStream();
            c.write(client);
        } catch (IOException e) {
            Log.e("SOCKET", e.toString());
        } finally {
            close(client);
        }
        return client;
    }

    static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e("SOCKET", e.toString());
            }
        }
    }

    public void handleSocket(Socket s, SocketWriter c) {
        c.write(s);
    }
}
