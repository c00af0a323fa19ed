// Stand-in for hongyang okhttputils (com.zhy.http.okhttp), which no registry serves.
// Written from this app's callers; the real work is done by OkHttp 3 (okhttp3.OkHttpClient).
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/** GET of the URL as given. */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        // No query params here; the library's GetBuilder appends addParams ones.
        return new RequestCall(requestBuilder().get().build());
    }
}
