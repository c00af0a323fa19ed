package com.dalvevio.HttpResponse;

/**
 * The JSON envelope of the platform API: errorCode (0 is success), msg and the data of the call.
 */
public class BaseResponse<T> {
    /**
     * Check for 0 before using getData; msg is read only by toString.
     */
    private int errorCode;
    private String msg;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseResponse{" +
                "errorCode=" + errorCode +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
