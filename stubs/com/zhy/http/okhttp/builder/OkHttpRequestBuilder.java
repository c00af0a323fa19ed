// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/** Common builder part; {@code T} is the concrete builder so chained calls keep its type. */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Object tag;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T tag(Object tag) {
        this.tag = tag;
        return (T) this;
    }

    /** Builds the OkHttp request; a missing or malformed URL throws IllegalArgumentException here. */
    public abstract RequestCall build();

    /**
     * Headers are not supported here; the library's builder also sends addHeader headers.
     */
    protected Request.Builder requestBuilder() {
        if (url == null) {
            throw new IllegalArgumentException("url can not be null.");
        }
        Request.Builder b = new Request.Builder().url(url);
        if (tag != null) {
            b.tag(tag);
        }
        return b;
    }
}
