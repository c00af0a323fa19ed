/*
 * Keeps the application's language and area list, read at startup from the "GetAreaList"
 * preference or the bundled lang.json asset and refreshed by a signed GET request. Both paths go
 * through parseResponse, which takes an envelope with errorCode, data and encryptWay, and unwraps
 * data either as plain JSON ("None") or as Base64 AES text ("AESDefault"). It then caches the
 * whole envelope and its data version. A successful network reply therefore also replaces the copy
 * that init reads on the next launch.
 */
package com.dalvevio.ServerConfigInit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.LanguageArea;
import com.dalvevio.HttpResponse.LanguageAreaListResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.common.AESPKCS7Utils;
import com.dalvevio.common.AssetsFilesUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.NativeApis;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class LanguageAreaInitTask {


    private static final String TAG = "LanguageAreaTask";

    public static void init() {
        try {
            String lang = (String) SPUtils.get(MyApplication
                    .getInstance(), "GetAreaList", "");

            if (TextUtils.isEmpty(lang)) {
                lang = AssetsFilesUtils.getFromAssets(MyApplication
                        .getInstance(), ServerConfig.FILE_PATH + "/lang.json");
                if (!TextUtils.isEmpty(lang)) {
                    SPUtils.put(MyApplication
                            .getInstance(), "GetAreaList", lang);
                }
            }

            // A null result from a bad envelope, a nonzero errorCode or an unknown encryptWay is
            // passed to setLanguageAreas as is.
            List<LanguageArea> list = parseResponse(lang);
            MyApplication.getInstance().setLanguageAreas(list);
        } catch (Exception ex) {
            // Dropping the cached text makes the next init fall back to the asset.
            SPUtils.removeKey(MyApplication
                    .getInstance(), "GetAreaList");
            ex.printStackTrace();
        }
    }


    public static void getLangugeCodeFromServer() {
        try {
            // Seconds since the epoch, cast to int. The same value goes into UTC16 and into the
            // check code, so the two must match.
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig
                    .PAPI_GetAreaList));
            sb.append("?UTC16=");
            sb.append(timestamp);
            String lastVersion = (String) SPUtils.get(MyApplication.getInstance(), "GetAreaList_Version", "0");
            sb.append("&DataVersion=");
            sb.append("0");
            // CheckCode is the uppercase MD5 of the timestamp, the version "0" and the native
            // string, joined in that order; a timestamp of 1700000000 gives the input
            // "17000000000" followed by that string.
            String check = MD5.MD5Encode(timestamp + "0" + NativeApis.getStringFromNative()).toUpperCase();
            sb.append("&CheckCode=");
            sb.append(check);
            L.v(TAG, "联网获取语言 getLangugeCode URL=" + sb.toString());
            // The request runs asynchronously, so this method returns before onResponse or onError
            // is called.
            OkHttpUtils.get().url(sb.toString()).build().execute(new BaseStringCallback() {
                @Override
                public void onBefore(Request request, int id) {
                    super.onBefore(request, id);
                }

                @Override
                public void onAfter(int id) {
                    super.onAfter(id);
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failures are only logged; unlike the server-list request, no retry is
                    // scheduled.
                    super.onError(call, e, id);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(final String response, int id) {
                    super.onResponse(response, id);
                    try {
                        L.v(TAG, "HTTP初始化 区域语言结果:" + response);

                        List<LanguageArea> list = parseResponse(response);
                        // A null or empty list keeps the areas that init loaded.
                        if (list != null && !list.isEmpty()) {
                            MyApplication.getInstance().setLanguageAreas(list);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Returns null when errorCode is not 0, data is empty, encryptWay is neither known value, or
     * any JSON, decryption or Gson step throws.
     */
    private static List<LanguageArea> parseResponse(String response) {
        List<LanguageArea> list = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("errorCode") == 0) {
                String data = jsonObject.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    // The comparison ignores case, so "none" or "aesdefault" also match.
                    if ("None".equalsIgnoreCase(jsonObject.getString("encryptWay"))) {
                        list = parseDataToBean(jsonObject.getString("data"), response);
                    } else if ("AESDefault".equalsIgnoreCase(jsonObject.getString("encryptWay"))) {
                        String json = AESPKCS7Utils.decodeBase64EncryptedStr(data);
                        list = parseDataToBean(json, response);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * data is the unwrapped inner JSON and all is the full envelope. The envelope is what gets
     * cached, so init later repeats the same unwrapping on it.
     */
    private static List<LanguageArea> parseDataToBean(String data, String all) throws JSONException {
        LanguageAreaListResponse temp = new Gson().fromJson(data, new TypeToken<LanguageAreaListResponse>() {
        }.getType());

        // Both writes happen on every successful parse, even in init when the text just came from
        // the cache.
        SPUtils.put(MyApplication.getInstance(), "GetAreaList_Version", temp.getDataVersion());
        SPUtils.put(MyApplication
                .getInstance(), "GetAreaList", all);

        return temp.getLanguageAreaList();

    }
}
