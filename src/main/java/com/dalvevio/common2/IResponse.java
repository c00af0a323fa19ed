package com.dalvevio.common2;

/**
 * 一次响应。
 *
 * @param <T> 解析后的结果类型
 */
public interface IResponse<T> {

    /**
     * 报文头的错误码，0 为成功
     */
    int getErrorCode();

    /**
     * 解析后的结果
     */
    T getResult();

    /**
     * 收到的完整报文
     */
    byte[] getOrginResult();
}
