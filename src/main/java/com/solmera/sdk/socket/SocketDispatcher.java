/*
 * Hands each accepted TCP socket and each received UDP packet to a task on a shared static pool,
 * and that task looks up receivers on the stored MessageCenter. initPool, which MessageCenter's
 * constructor calls, must run before dispatching, since pool is null until then.
 */
package com.solmera.sdk.socket;

import java.net.DatagramPacket;
import java.net.Socket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SocketDispatcher {
    MessageCenter handler;
    static ThreadPoolExecutor pool;
    static void initPool() {
        if (pool == null) {
            // 10 core and up to 50 threads, with at most 100 waiting tasks.
            pool = new ThreadPoolExecutor(10, 50, 5L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(100));
        }
    }

    public SocketDispatcher(MessageCenter handler) {
        this.handler = handler;
    }

    public void dispatchTcp(Socket socket) {
        pool.execute(new TcpMessageTask(this,socket));
    }

    public void dispatchUdp(DatagramPacket packet, byte[] data) {
        pool.execute(new UdpMessageTask(this,packet,data));

    }
}
