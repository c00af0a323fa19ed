/*
 * Wraps a java.net.MulticastSocket joined to a group, together with a Wi-Fi multicast lock. One of
 * the init methods must be called before receive, send or close can work on a socket. receive()
 * copies each datagram into a new array and passes it to the callback with the sender's IP,
 * skipping datagrams whose source matches this device's Wi-Fi address. send() addresses each
 * packet to the target set by setSendAddress.
 */
package com.dalvevio.asyncsocket;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.dalvevio.common.WifiUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;

public class UDPMulticastSocketFactory {
    private static final String TAG=UDPMulticastSocketFactory.class.getSimpleName();
    private DatagramPacket sendPacket;
    private DatagramPacket receivePacket;
    private WifiUtils wifiAdmin;
    /**
     * Size of the receive buffer. Longer incoming datagrams are cut to this length, and send()
     * rejects payloads of this length or more.
     */
    private int dataLength=1024;
    private byte [] receiveData=new byte[dataLength];
    private MulticastSocket mSocket;
    private WifiManager.MulticastLock mLock;
    /**Note
     * 发送数据的目标地址
     */
    private SocketAddress sendAddress;
    private UDPMulticastSocketCallback callback;
    private InetAddress inetAddress;
    private byte[] temp=null;
    private Context context;
    private int ipInt;
    private int bindPort=10003;
    private String groupHost="239.145.145.145";
    public UDPMulticastSocketFactory(Context cxt) throws IOException {
        context=cxt;
    }

    /**
     * MulticastLock is reference-counted by default, so acquiring only when not held keeps one
     * release in close() enough.
     */
    private synchronized void acquireLock() {
        if (mLock != null) {
            if (!mLock.isHeld()) mLock.acquire();
        }
    }

    private synchronized void releaseLock() {
        if (mLock != null) {
            if (mLock.isHeld()) mLock.release();
        }
    }

    /**
     * 使用当前的组播地址和端口初始化
     */
    public void init() throws IOException {
        receivePacket=new DatagramPacket(receiveData,receiveData.length);
        mSocket =new MulticastSocket(bindPort);
        mSocket.setReuseAddress(true);
        inetAddress= InetAddress.getByName(groupHost);
        // Passing true asks Java to disable loopback of this socket's own packets. receive() still
        // filters by local address.
        mSocket.setLoopbackMode(true);
        mSocket.joinGroup(inetAddress);
        wifiAdmin=new WifiUtils(context);
        wifiAdmin.init();
        ipInt=wifiAdmin.getIPAddress();
        WifiManager wifiManager=(WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock is only created here. The first receive() acquires it, and close() releases it.
        mLock=wifiManager.createMulticastLock("test wifi");
    }

    /**
     * 设置组播地址和端口后初始化
     */
    public void init(String IP, int PORT) throws IOException {
        groupHost=IP;
        bindPort=PORT;
        this.init();
    }

    public void setCallback(UDPMulticastSocketCallback callback) {
        this.callback = callback;
    }

    public void receive() throws IOException {
        acquireLock();
        mSocket.receive(receivePacket);
        String hostIp=wifiAdmin.intToIp(ipInt);
        String receiveIp=String.valueOf(receivePacket.getAddress()).substring(1);
        if(callback!=null){
            // The copy is needed because receivePacket and its buffer are reused on every call.
            temp=new byte[receivePacket.getLength()];
            System.arraycopy(receivePacket.getData(),0,temp,0,receivePacket.getLength());
            // 忽略本机发出的数据
            if(!hostIp.equals(receiveIp))
            callback.multicastReceive(temp,receiveIp);
        }
    }
    public void setSendAddress(String targetIP,int port){
        sendAddress=new InetSocketAddress(targetIP,port);
    }
    public void send(byte[] msg) throws IOException {
        // With a 1024-byte buffer, a 1024-byte message throws, so the largest payload accepted is
        // 1023 bytes.
        if (msg.length >= dataLength)
            throw new IOException("发送数据包大于限定长度");
        sendPacket=new DatagramPacket(msg,msg.length,sendAddress);
        if(mSocket!=null){
            mSocket.send(sendPacket);
        }
    }

    /**
     * Each step is skipped when the socket is already null, so calling close() a second time only
     * releases the lock again if held.
     */
    public synchronized void close() {
        releaseLock();
        if(mSocket!=null){
            try {
                mSocket.leaveGroup(inetAddress);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(mSocket!=null&&mSocket.isConnected()){
            mSocket.disconnect();
        }
        if(mSocket!=null&&!mSocket.isClosed()){
            mSocket.close();
        }
        mSocket=null;
    }

    @Override
    protected void finalize() throws Throwable {
        close();
        super.finalize();
    }
}
