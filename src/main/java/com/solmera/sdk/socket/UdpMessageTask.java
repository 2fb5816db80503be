/*
 * Pool task for one datagram: it splits off the first four bytes as the type, then passes the
 * sender's IP address and the remaining bytes to each matching UDP receiver.
 */
package com.solmera.sdk.socket;

import android.util.Log;

import com.solmera.sdk.socket.receiver.ReceiveCallback;

import java.net.DatagramPacket;
import java.util.List;

class UdpMessageTask implements Runnable {
    final SocketDispatcher dispatcher;
    byte[] data;
    DatagramPacket packet;

    public UdpMessageTask(SocketDispatcher dispatcher, DatagramPacket packet, byte[] data) {
        this.dispatcher = dispatcher;
        this.data = data;
        this.packet=packet;
    }

    @Override
    public void run() {
        try {
            byte[] bs = new byte[4];
            // A datagram shorter than four bytes makes arraycopy throw; the exception is caught
            // below, so the datagram is logged and dropped.
            System.arraycopy(data, 0, bs, 0, 4);
            // For example, a 10-byte datagram gives a 6-byte payload, and one of exactly four
            // bytes gives an empty payload.
            byte[] bb = new byte[data.length - 4];
            System.arraycopy(data, 4, bb, 0, data.length - 4);
            int type = ByteUtils.bytesToInt(bs);
            List<ReceiveCallback> receivers = dispatcher.handler.getUdpReceivers(type);

            // With no matching receiver, the datagram is silently dropped.
            if (receivers!=null&&receivers.size()>0) {
                try {
                    for (ReceiveCallback r : receivers) {
                        r.onData(packet.getAddress().getHostAddress().toString(), bb);
                    }
                }catch (Exception e){
                    // A receiver that throws stops the later receivers for this datagram; the
                    // error is only printed.
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            Log.e("SOCKET","msgfilter err"+e.toString());
            e.printStackTrace();
        }
    }
}
