/*
 * Describes one outgoing request: its bytes, the callback for its answer, and the serial used to
 * match a response to it.
 */
package com.dalvevio.common2;

/**
 * 一次请求：发送的报文及其回调。
 */
public interface IRequest {

    /**
     * 发送的完整报文
     */
    byte[] getRequestBody();

    IResponseCallback getResponseCallback();

    /**
     * 流水号，与响应配对
     */
    short getSerial();

    void setSerial(short serial);

    /**
     * 只在局域网发送
     */
    boolean isLocal();

    /**
     * 调用者附带的数据
     */
    Object getTag();
}
