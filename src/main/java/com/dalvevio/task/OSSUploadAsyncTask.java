package com.dalvevio.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvevio.common.L;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

/**
 * Uploads one picture straight to the OSS bucket the server named (avatar, feedback photos).
 * execute(String url, Map&lt;String, String&gt; fields, String filePath): a multipart POST of the form
 * fields (key, policy, OSSAccessKeyId, success_action_status, signature, ...) and the file under
 * "file". Only HTTP 200 counts as success; the callback, which may be null, runs on the main thread.
 */
public class OSSUploadAsyncTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = "OSSUploadAsyncTask";
    private OSSPictureUploadCallback mCallback;
    private String imageUrl;
    private String response;

    public interface OSSPictureUploadCallback {
        void success(String imageUrl);

        void failed(String response);
    }

    public OSSUploadAsyncTask(OSSPictureUploadCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // params are url, form fields, file path, in that order.
        String url = (String) params[0];
        Map<String, String> map = (Map<String, String>) params[1];
        String filePath = (String) params[2];
        // A blank url or path fails without a request; the text becomes the failed() message.
        if (TextUtils.isEmpty(url) || url.trim().length() == 0) {
            response = "url is empty";
            return false;
        }
        if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0) {
            response = "file is empty";
            return false;
        }
        File file = new File(filePath);
        PostFormBuilder builder = new PostFormBuilder().url(url);
        // Every form field is sent as given, ahead of the file.
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            builder.addParams(entry.getKey(), entry.getValue());
        }
        builder.addFile("file", file.getName(), file);
        // The object is stored under the form's "key", so its address is the bucket URL plus that
        // key.
        String key = map.get("key");
        // Example: url ".../bucket" and key "a/b.jpg" give ".../bucket/a/b.jpg"; a trailing slash
        // is not doubled.
        imageUrl = url.endsWith("/") ? url + key : url + "/" + key;
        try {
            Response httpResponse = builder.build().execute();
            L.e(TAG, httpResponse.toString());
            response = httpResponse.body() == null ? httpResponse.toString() : httpResponse.body().string();
            // Any other status, 201 or 204 included, counts as failure, with the body as the
            // message.
            return httpResponse.code() == 200;
        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf turns a null exception message into "null".
            response = String.valueOf(e.getMessage());
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        if (mCallback == null) {
            return;
        }
        if (b) {
            mCallback.success(imageUrl);
        } else {
            mCallback.failed(response);
        }
    }
}
