package com.dalvevio.asyncsocket;

/**
 * UDP 组播监听的回调
 */
public interface UDPMulticastSocketCallback {

    /**
     * @param data 收到的数据
     * @param ip   发送方的IP
     */
    void multicastReceive(byte[] data, String ip);
}
