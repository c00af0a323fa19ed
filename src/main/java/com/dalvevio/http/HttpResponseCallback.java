package com.dalvevio.http;

/**
 * Result of an http task: the parsed data, or null when the request or the parse failed.
 */
public interface HttpResponseCallback<T> {
    /**
     * data may be null; check it before use.
     */
    void onSuccess(T data);
}
