/*
 * Uploads one local file as a multipart form post on a background thread. On the main thread
 * afterwards, depending on the type given at construction, it either posts an event that asks for
 * account info to reload or closes the calling activity.
 */
package com.dalvevio.superapp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dalvevio.common.L;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

import org.simple.eventbus.EventBus;

public class OSSUploadAsyncTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = "OSSUploadAsyncTask";
    private int type;
    private Context mContext;

    public OSSUploadAsyncTask(Context mContext, int type) {
        this.type = type;
        this.mContext = mContext;
    }

    @Override
    protected Boolean doInBackground(Object... params) {

        // execute must get the URL, a map of form fields and the file path, in that order, or
        // these casts fail.
        String url = (String) params[0];
        Map<String, String> map = (Map<String, String>) params[1];
        String filePath = (String) params[2];
        // An empty or all-blank URL or path returns false before any request is built.
        if (TextUtils.isEmpty(url) || url.trim().length() == 0)
            return false;
        if (TextUtils.isEmpty(filePath) || filePath.trim().length() == 0)
            return false;
        PostFormBuilder postFormBuilder = new PostFormBuilder()
                .url(url);
        // The file part is always named "file" with the filename test.png, whatever the local path
        // is.
        PostFormBuilder builder = postFormBuilder.addFile("file", "test.png", new File(filePath));
        // Each map entry becomes a plain form field. The map must not be null.
        Iterator<Map.Entry<String, String>> it2 = map.entrySet().iterator();
        while (it2.hasNext()) {
            Map.Entry<String, String> entry = it2.next();
            builder.addParams(entry.getKey(), entry.getValue());
        }
        try {
            Response response = builder.build().execute();
            L.e(TAG, response.toString());
            // Only status 200 counts as success. Any other code, or an IOException, gives false.
            return response.code() != 200 ? false : true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        super.onPostExecute(b);
        // Type 1 posts Integer 1 under the tag get_account_info. Any other type finishes mContext
        // on success, so that context must then be an Activity.
        if (type == 1) {
            if (b) {
                EventBus.getDefault().post(new Integer(1), "get_account_info");
            }
        } else {
            if (b) {
                ((Activity) mContext).finish();
            }
        }
    }
}
