package com.dalvevio.asyncsocket;

/**
 * TCP 连接的回调
 */
public interface TCPSocketCallback {

    /**
     * 连接成功
     */
    void tcp_connected();

    /**
     * 收到数据
     */
    void tcp_receive(byte[] data);

    /**
     * 连接断开
     */
    void tcp_disconnect();
}
