package com.dalvevio.asyncsocket;

/**
 * UDP 广播监听的回调
 */
public interface UDPSocketCallback {

    /**
     * @param data 收到的数据
     * @param ip   发送方的IP
     */
    void udp_receive(byte[] data, String ip);
}
