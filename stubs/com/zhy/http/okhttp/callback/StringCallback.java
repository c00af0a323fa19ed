// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

/** Callback receiving the response body as a String. */
public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body() == null ? "" : response.body().string();
    }
}
