// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

/** Entry point: one builder per request kind. */
public class OkHttpUtils {
    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }
}
