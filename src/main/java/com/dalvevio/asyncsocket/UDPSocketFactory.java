package com.dalvevio.asyncsocket;

import android.content.Context;

import com.dalvevio.common.constant.AppConstant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

/**
 * 广播 UDP socket: a plain DatagramSocket bound to the port on every address, with broadcast
 * enabled. Each receive() blocks for one datagram and hands a copy of it and the sender's IP to the
 * callback.
 */
public class UDPSocketFactory {
    /**
     * The receive buffer is 1024 bytes, so longer datagrams are cut to that length.
     */
    private int dataLength = 1024;
    /**
     * One buffer and one packet are reused by every receive, so only one thread may call receive
     * at a time.
     */
    private byte[] receiveData = new byte[dataLength];
    private DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
    private DatagramSocket mSocket;
    private UDPSocketCallback callback;

    /**
     * Binds AppConstant.LOCALBROADCASTPORT (20003).
     */
    public UDPSocketFactory(Context cxt) throws SocketException {
        this(cxt, AppConstant.LOCALBROADCASTPORT);
    }

    public UDPSocketFactory(Context cxt, int port) throws SocketException {
        // Binds the port on every local address; this throws if the port is taken.
        mSocket = new DatagramSocket(port);
        try {
            // Sending to the broadcast address fails unless broadcast is enabled.
            mSocket.setBroadcast(true);
        } catch (SocketException e) {
            // Closed here so a failed constructor does not keep the port bound.
            mSocket.close();
            throw e;
        }
    }

    public void setUDPSocketCallback(UDPSocketCallback callback) {
        this.callback = callback;
    }

    /**
     * Waits for one datagram; throws once the socket is closed.
     */
    public void receive() throws IOException {
        // Read once into a local, so a close() on another thread cannot null the field between the
        // check and the call.
        DatagramSocket socket = mSocket;
        if (socket == null) {
            throw new IOException("socket closed");
        }
        // A previous receive shrank the length to that datagram's size; without this reset, the
        // next datagram would be cut to it.
        receivePacket.setLength(receiveData.length);
        socket.receive(receivePacket);
        if (callback != null) {
            // The data is copied out because receivePacket reuses one buffer for every datagram.
            byte[] temp = new byte[receivePacket.getLength()];
            System.arraycopy(receivePacket.getData(), receivePacket.getOffset(), temp, 0, receivePacket.getLength());
            callback.udp_receive(temp, receivePacket.getAddress().getHostAddress());
        }
    }

    /**
     * Sends msg to the LAN broadcast address (AppConstant.LOCALBROADCASTIP) at the port bound.
     */
    public void send(byte[] msg) throws IOException {
        DatagramSocket socket = mSocket;
        if (socket == null) {
            throw new IOException("socket closed");
        }
        // The destination port equals the bound port, e.g. 20003 with the one-argument
        // constructor.
        socket.send(new DatagramPacket(msg, msg.length,
                new InetSocketAddress(AppConstant.LOCALBROADCASTIP, socket.getLocalPort())));
    }

    /**
     * Closes the socket, which makes a blocked receive() throw; it may be called more than once.
     */
    public synchronized void close() {
        // The isClosed check lets close() be called more than once.
        if (mSocket != null && !mSocket.isClosed()) {
            mSocket.close();
        }
        mSocket = null;
    }
}
