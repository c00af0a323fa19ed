// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** A built request, with optional per-call timeouts, run asynchronously or synchronously. */
public class RequestCall {
    /**
     * Every callback in this stub gets id 0, the same for all requests; the library passes the id
     * set on the request builder instead.
     */
    private static final int ID = 0;
    /**
     * On first use this stub creates a default OkHttpClient; the library can also use a client the
     * app installs with OkHttpUtils.initClient, which this stub does not offer.
     */
    private static OkHttpClient sClient;

    private final Request request;
    private long connTimeOut;
    private long readTimeOut;

    public RequestCall(Request request) {
        this.request = request;
    }

    /** Connect timeout in milliseconds. */
    public RequestCall connTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
        return this;
    }

    /** Read timeout in milliseconds. */
    public RequestCall readTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
        return this;
    }

    /** Synchronous call; the caller closes the response. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Asynchronous call; results are delivered to the callback on the main thread. */
    public <T> void execute(final Callback<T> callback) {
        final Call call = newCall();
        if (callback != null) {
            callback.onBefore(request, ID);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendError(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendError(callback, c, new IOException("Canceled!"));
                    } else if (!response.isSuccessful()) {
                        sendError(callback, c, new IOException("request failed, response's code is: " + response.code()));
                    } else if (callback != null) {
                        sendSuccess(callback, callback.parseNetworkResponse(response, ID));
                    }
                } catch (Exception e) {
                    sendError(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private Call newCall() {
        OkHttpClient client = client();
        if (connTimeOut > 0 || readTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connTimeOut > 0) b.connectTimeout(connTimeOut, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        return client.newCall(request);
    }

    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = new OkHttpClient();
        }
        return sClient;
    }

    private static <T> void sendError(final Callback<T> callback, final Call call, final Exception e) {
        if (callback == null) return;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
                callback.onAfter(ID);
            }
        });
    }

    private static <T> void sendSuccess(final Callback<T> callback, final T result) {
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
                callback.onAfter(ID);
            }
        });
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
