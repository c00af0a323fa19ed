/*
 * Contract for the link to the server: its lifecycle through init/deInit and connect/disconnect,
 * sending either tracked requests or raw bytes, and the login flags and last-response time that
 * callers read and set.
 */
package com.dalvevio.common2;

import com.dalvevio.data.bean.OgeUserLoginBean;

/**
 * 与服务器的连接。
 */
public interface IConnection {

    void init();

    void deInit();

    void connectToServer();

    /**
     * 断开服务器，不回调
     */
    void disconnectServer();

    void stopSendHeart();

    /**
     * 发送请求，响应按流水号回调
     */
    boolean send(IRequest request);

    /**
     * 发送报文，无回调
     */
    boolean send(byte[] content);

    /**
     * 检验服务器返回的登录信息，需要时重新连接服务器
     */
    boolean checkServerInfo(OgeUserLoginBean model);

    boolean isConnected();

    boolean isConnecting();

    void setClickLoginBtn(boolean clickLoginBtn);

    void setLoginSuccess(boolean loginSuccess);

    long getLastResonseTime();

    void setLastResonseTime(long lastResponseTime);
}
