package com.dalvevio.api;

/**
 * Result of an HTTP call of SeeTimeHttpSmartSDK: onSuccess with the parsed data, or onError with
 * the server's error code (-400 for a transport failure, -300 for an unreadable reply) and a text.
 */
public interface IDataCallBack<T> {
    void onSuccess(T data);

    /**
     * Branch on code; msg is only text.
     */
    void onError(int code, String msg);
}
