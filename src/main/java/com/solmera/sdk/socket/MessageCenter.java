/*
 * Message hub over a typed wire format: every incoming TCP connection and UDP datagram is read as
 * a four-byte little-endian type followed by its payload, and callbacks are registered per type.
 * Servers and outgoing connections go through one SocketManager, whose dispatcher calls back into
 * getTcpReceivers and getUdpReceivers on this instance to choose callbacks for each type. The
 * sendMessage overloads connect and write on the calling thread, whereas sendAsync queues the same
 * work on a private pool. Construction also prepares the static pool that incoming messages run
 * on.
 */
package com.solmera.sdk.socket;

import com.solmera.sdk.socket.receiver.ReceiveCallback;
import com.solmera.sdk.socket.sender.ByteArraysSender;
import com.solmera.sdk.socket.sender.FileSender;
import com.solmera.sdk.socket.sender.ObjectSender;
import com.solmera.sdk.socket.sender.SocketWriter;
import com.solmera.sdk.socket.sender.StringSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageCenter {

    /**
     * Callbacks by message type; key -1 holds callbacks that receive every type. Being a HashSet,
     * adding the same callback twice to one type keeps a single copy.
     */
    HashMap<Integer, HashSet<ReceiveCallback>> tcpReceivers = new HashMap<>();
    /**
     * Same layout for UDP datagrams.
     */
    HashMap<Integer, HashSet<ReceiveCallback>> udpReceivers = new HashMap<>();
    /**
     * Runs sendAsync work with 5 core and up to 20 threads; idle extra threads end after 30
     * seconds, and at most 500 tasks wait. Beyond that, execute throws RejectedExecutionException
     * under the default policy.
     */
    ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 20, 30,
            TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(500));
    SocketManager manager = new SocketManager();

    public MessageCenter() {
        // The pool is static and created only once, so all MessageCenter instances share it.
        SocketDispatcher.initPool();
    }


    public void startTcpServer(int port) {
        if (manager == null) {
            manager = new SocketManager();
        }
        // A second start while the accept thread is still alive is ignored by the manager.
        manager.startTcpServer(port, this);
    }

    public void stopTcpServer() {
        if (manager != null) {
            manager.stopTcpServer();
        }
    }

    public void startUdpServer(int port) {
        if (manager == null) {
            manager = new SocketManager();
        }
        manager.startUdpServer(port, this);
    }

    public void stopUdpServer() {
        if (manager != null) {
            manager.stopUdpServer();
        }
    }

    /**
     * Register with type -1 to receive every TCP message whatever its type.
     */
    public void addTcpReceiver(int type, ReceiveCallback cb) {
        if (tcpReceivers.containsKey(type)) {
            tcpReceivers.get(type).add(cb);
        } else {
            HashSet<ReceiveCallback> set = new HashSet<>();
            set.add(cb);
            tcpReceivers.put(type, set);
        }
    }

    public void addUdpReceiver(int type, ReceiveCallback cb) {

        if (udpReceivers.containsKey(type)) {
            udpReceivers.get(type).add(cb);
        } else {
            HashSet<ReceiveCallback> set = new HashSet<>();
            set.add(cb);
            udpReceivers.put(type, set);
        }
    }

    /**
     * Wildcard (-1) callbacks come first, then those for the exact type. A new list is returned
     * each time; it is empty when nothing matches.
     */
    List<ReceiveCallback> getTcpReceivers(int type) {
        ArrayList<ReceiveCallback> lst = new ArrayList<>();
        if (tcpReceivers.containsKey(-1)) {
            lst.addAll(tcpReceivers.get(-1));
        }
        if (tcpReceivers.containsKey(type)) {
            lst.addAll(tcpReceivers.get(type));
        }
        return lst;
    }

    /**
     * Same ordering rule for UDP callbacks.
     */
    List<ReceiveCallback> getUdpReceivers(int type) {
        ArrayList<ReceiveCallback> lst = new ArrayList<>();
        if (udpReceivers.containsKey(-1)) {
            lst.addAll(udpReceivers.get(-1));
        }
        if (udpReceivers.containsKey(type)) {
            lst.addAll(udpReceivers.get(type));
        }
        return lst;
    }


    /**
     * Blocks until the text is written and the socket is closed; the manager logs connection and
     * write IOExceptions instead of throwing them.
     */
    public void sendMessage(String host, int port, int type, String msg) {
        StringSender c = new StringSender(type, msg);
        manager.connect(host, port, c);
    }

    public void sendMessage(String host, int port, int type, byte[]... msg) {
        ByteArraysSender c = new ByteArraysSender(type, msg);
        manager.connect(host, port, c);
    }

    public void sendMessage(String host, int port, int fileType, int totalLen,
                            InputStream i) {
        FileSender c = new FileSender(fileType, i, totalLen);
        manager.connect(host, port, c);
    }

    public void sendMessage(String host, int port, SocketWriter c) {
        manager.connect(host, port, c);
    }

    public <T> void sendMessage(String host, int port, T p) {
        ObjectSender<T> c = new ObjectSender<T>(p);
        manager.connect(host, port, c);
    }

    public <T> void sendMessage(String host, int port, int type, T p) {
        ObjectSender<T> c = new ObjectSender<T>(p, type);
        manager.connect(host, port, c);
    }

    /**
     * Datagram layout is the four type bytes followed by the UTF-8 text; for example, type 2 with
     * "hi" gives {2,0,0,0,'h','i'}. The manager rejects payloads over 512 bytes, so the text can
     * be at most 508 bytes.
     */
    public void broadcast(int port, int type, String msg) {
        try {
            byte[] temp = ByteUtils.intToBytes(type);
            byte[] temp2 = msg.getBytes("UTF8");
            byte[] fill = new byte[temp.length + temp2.length];
            System.arraycopy(temp, 0, fill, 0, temp.length);
            System.arraycopy(temp2, 0, fill, temp.length, temp2.length);
            manager.broadcast(port, fill);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Writes the bytes to an already open socket with no type prefix; an IOException becomes an
     * unchecked RuntimeException.
     */
    public void writeRaw(Socket socket, byte[] data) {
        try {
            this.manager.write(socket, data);
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public <T> void sendObject(Socket socket, int type, T data) {
        // Unlike sendMessage, this neither opens nor closes the socket, so the caller keeps
        // ownership of it.
        this.manager.handleSocket(socket, new ObjectSender(data, type));
    }

    public <T> void sendAsync(String ip, int port, int type, T body) {
        // The Thread is never started; the executor calls its run method, which runs the task on a
        // pool thread.
        Thread r = new Thread(new SendGenericTask(this, ip, port, type, body));
        executor.execute(r);
    }

    public void sendAsync(String ip, int port, SocketWriter writer) {
        Thread r = new Thread(new SendCallbackTask(this, ip, port, writer));
        executor.execute(r);
    }

    public void sendAsync(String ip, int port, int type, byte[] msg) {
        Thread r = new Thread(new SendBytesTask(this, ip, port, type, msg));
        executor.execute(r);
    }

    /**
     * Reads a reply that comes back on a connection this side opened, typed like any message, and
     * hands it to the TCP receivers of its type as the server does for incoming connections. Call
     * it from a SenderCallback.
     */
    public void dispatch(Socket socket) throws IOException {
        int type = ByteUtils.readInt(socket.getInputStream());
        // Wildcard receivers run before the type-specific ones, all on the calling thread, and the
        // socket stays open for them to read the rest.
        for (ReceiveCallback r : getTcpReceivers(type)) {
            r.onSocket(socket);
        }
    }

    /**
     * Removes every TCP and UDP registration, wildcards included. Servers keep running: later TCP
     * connections are closed unread and later datagrams are dropped.
     */
    public void clearReceivers() {
        if (this.tcpReceivers != null) {
            this.tcpReceivers.clear();
        }
        if (this.udpReceivers != null) {
            this.udpReceivers.clear();
        }
    }
}
