package com.dalvevio.HttpResponse;

import com.dalvevio.common.L;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * StringCallback that logs each reply and failure; subclasses override and call super.
 */
public class BaseStringCallback extends StringCallback {
    private static final String TAG = "BaseStringCallback";

    @Override
    public void onError(Call call, Exception e, int id) {
        // When call is null the URL is left out. Only the exception's text is logged, not its
        // stack.
        L.e(TAG, "request " + (call == null ? "" : call.request().url()) + " failed: " + e);
    }

    @Override
    public void onResponse(String response, int id) {
        L.i(TAG, "response=" + response);
    }
}
