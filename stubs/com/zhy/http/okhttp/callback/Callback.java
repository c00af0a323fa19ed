// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Request callback. onBefore runs on the thread calling execute(); onError / onResponse and then
 * onAfter run on the Android main thread.
 */
public abstract class Callback<T> {
    public void onBefore(Request request, int id) {
    }

    public void onAfter(int id) {
    }

    /** Turns a successful response into the value handed to onResponse (called off the main thread). */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
