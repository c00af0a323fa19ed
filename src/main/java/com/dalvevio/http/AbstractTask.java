/*
 * Turns a JSON envelope with errorCode, encryptWay and data fields into a typed result, read
 * either from a locally cached string or from a server response a subclass passes in. Subclasses
 * name the cache key and the bundled asset file, fetch from the server, and convert the unwrapped
 * data in parseDataToBean.
 */
package com.dalvevio.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalvevio.MyApplication;
import com.dalvevio.common.AESPKCS7Utils;
import com.dalvevio.common.AssetsFilesUtils;
import com.dalvevio.common.SPUtils;
import com.dalvevio.server.ServerConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从本地缓存获取Json字符窜，并映射到javaBean
 */
public abstract class AbstractTask<T> {
    protected static final String TAG = "AbstractTask";
    protected static final Gson mGson = new Gson();

    /**
     * 根据缓存Key解析缓存数据，本地缓存没有时从assets文件夹里读取文件并写入本地缓存
     */
    protected T parseCacheData(String key, String fileName) {
        // The empty-string default makes a missing key and a stored empty value behave alike, so
        // both fall back to the asset copy.
        String result = (String) SPUtils.get(MyApplication.getInstance(), key, "");
        if (TextUtils.isEmpty(result)) {
            result = AssetsFilesUtils.getFromAssets(MyApplication.getInstance(), ServerConfig.FILE_PATH + fileName);
            // The asset text is written back under the same key so later calls find it in the
            // cache; if that text is empty too, nothing is parsed and null is returned.
            SPUtils.put(MyApplication.getInstance(), key, result);
        }
        if(!TextUtils.isEmpty(result)){
            return parseResponse(result);
        }
        return null;
    }

    /**
     * 将Json字符窜转换为javaBean
     */
    protected T parseResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only errorCode 0 goes on; any other code, a missing field or malformed JSON ends in
            // null, because the exceptions are caught below.
            if (json.getInt("errorCode") == 0) {
                String data = json.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    // "None" passes data through unchanged, "AESDefault" decodes it first, and any
                    // other encryptWay returns null.
                    if ("None".equalsIgnoreCase(json.getString("encryptWay"))) {
                        return parseDataToBean(json.getString("data"), response);
                    } else if ("AESDefault".equalsIgnoreCase(json.getString("encryptWay"))) {
                        return parseDataToBean(AESPKCS7Utils.decodeBase64EncryptedStr(data), response);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public abstract T getCachedData();

    public abstract void getDataFromServer();

    protected abstract T parseDataToBean(String data, String full) throws JSONException;
}
