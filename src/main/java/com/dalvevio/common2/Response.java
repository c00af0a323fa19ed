/*
 * Holds one received packet with the error code and parsed result set on it afterwards; only the
 * packet is fixed at construction.
 */
package com.dalvevio.common2;

/**
 * 响应：收到的报文、错误码和解析结果。
 *
 * @param <T> 解析后的结果类型
 */
public class Response<T> implements IResponse<T> {

    private final byte[] orginResult;
    private short serial;
    private int errorCode;
    private T result;

    /**
     * @param orginResult 收到的完整报文
     */
    public Response(byte[] orginResult) {
        this.orginResult = orginResult;
    }

    @Override
    public byte[] getOrginResult() {
        return orginResult;
    }

    public void setSerial(short serial) {
        this.serial = serial;
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public T getResult() {
        return result;
    }

    /**
     * The parser's result, taken as T unchecked.
     */
    @SuppressWarnings("unchecked")
    public void setResult(Object result) {
        // The cast is unchecked because of erasure, so a wrong type fails only later, where
        // getResult's value is used as T.
        this.result = (T) result;
    }
}
