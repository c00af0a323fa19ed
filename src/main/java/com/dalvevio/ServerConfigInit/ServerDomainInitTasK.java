/*
 * Sets up the server address table: it picks the cached or bundled service-node list, hands it to
 * the application and ServerConfig, then asks the server for a newer list. init runs the steps in
 * order. compare may overwrite the cache with the bundled server.json when the bundled
 * serviceVersion is higher, and initFromCache then parses whatever is cached. The language and
 * server-list requests are built last, after ServerConfig.initServerConfig has received the nodes,
 * and take their URLs from ServerConfig.getServerUrl. A failed server-list request schedules a
 * delayed retry through a shared static Timer.
 */
package com.dalvevio.ServerConfigInit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.ServiceListResponse;
import com.dalvevio.HttpResponse.ServiceNode;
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
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器域名初始化
 */

public class ServerDomainInitTasK {

    private static final String TAG = "ServerDomainInitTasK";

    public static final void init() {
        try {
            // compare must run first so that a newer bundled list replaces an older cache before
            // initFromCache parses it.
            compare();
            initFromCache();
            LanguageAreaInitTask.getLangugeCodeFromServer();
            getServerListFromServer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initFromCache() {
        try {
            String server = (String) SPUtils.get(MyApplication
                    .getInstance(), "GetConfigList", "");

            if (TextUtils.isEmpty(server)) {
                server = AssetsFilesUtils.getFromAssets(MyApplication
                        .getInstance(), ServerConfig.FILE_PATH + "/server.json");
                if (!TextUtils.isEmpty(server)) {
                    SPUtils.put(MyApplication
                            .getInstance(), "GetConfigList", server);
                }
            }

            // A successful parse also rewrites "GetConfigList" and "GetConfigList_Version" through
            // parseDataToBean.
            List<ServiceNode> list = parseResponse(server);
            if (list != null) {
                MyApplication.getInstance().setServiceNodes(list);
                ServerConfig.initServerConfig(list);
            } else {
                // When parsing fails, neither the application's node list nor ServerConfig is
                // updated.
                L.e(TAG, "严重的bug---------------------initFromCache list为null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Removing the key makes the next call fall back to the asset.
            SPUtils.removeKey(MyApplication
                    .getInstance(), "GetConfigList");
        }
    }

    /**
     * Compares the serviceVersion inside the bundled asset with the cached version, which defaults
     * to "0". For example, cached "3" against asset "5" gives 3 < 5, so the asset text overwrites
     * "GetConfigList"; an equal or lower asset version leaves the cache alone. Only the text key
     * is written here; the version key follows when initFromCache parses it.
     */
    private static void compare() {
        String lastConfigVsion = (String) SPUtils.get(MyApplication
                .getInstance(), "GetConfigList_Version", "0");

        String all = AssetsFilesUtils.getFromAssets(MyApplication
                .getInstance(), ServerConfig.FILE_PATH + "/server.json");

        try {
            JSONObject jsonObject = new JSONObject(all);
            if (jsonObject.getInt("errorCode") == 0) {
                String json = null;
                String data = jsonObject.getString("data");
                if (!TextUtils.isEmpty(data)) {
                    if ("None".equalsIgnoreCase(jsonObject.getString("encryptWay"))) {
                        json = jsonObject.getString("data");
                    } else if ("AESDefault".equalsIgnoreCase(jsonObject.getString("encryptWay"))) {
                        json = AESPKCS7Utils.decodeBase64EncryptedStr(data);
                    }
                    // If encryptWay is neither known value, json stays null, Gson returns null,
                    // and getServiceVersion throws; the catch then leaves the cache unchanged.
                    ServiceListResponse temp = new Gson().fromJson(json, new TypeToken<ServiceListResponse>() {
                    }.getType());
                    // A non-numeric version makes Integer.valueOf throw NumberFormatException,
                    // which also skips the update.
                    int newConfigVersion = Integer.valueOf(lastConfigVsion);
                    int asstesConfigVersion = Integer.valueOf(temp.getServiceVersion());
                    if (newConfigVersion < asstesConfigVersion) {
                        SPUtils.put(MyApplication.getInstance(), "GetConfigList", all);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Uses the same envelope rules as the language list. Returns null when errorCode is not 0,
     * data is empty, encryptWay is unknown, or any step throws.
     */
    private static List<ServiceNode> parseResponse(String response) {
        List<ServiceNode> list = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("errorCode") == 0) {
                String data = jsonObject.getString("data");
                if (!TextUtils.isEmpty(data)) {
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
     * Caches the full envelope rather than the decrypted inner JSON, so later reads run through
     * parseResponse again.
     */
    private static List<ServiceNode> parseDataToBean(String data, String all) throws JSONException {
        ServiceListResponse temp = new Gson().fromJson(data, new TypeToken<ServiceListResponse>() {
        }.getType());

        SPUtils.put(MyApplication.getInstance(), "GetConfigList_Version", temp.getServiceVersion());
        SPUtils.put(MyApplication
                .getInstance(), "GetConfigList", all);

        return temp.getServiceNodeConfigList();

    }


    public static void getServerListFromServer() {
        try {
            int timestamp = (int) (System.currentTimeMillis() / 1000);
            // Unlike the language request, this sends the cached version and also feeds it into
            // the check code.
            String serviceVersion = (String) SPUtils.get(MyApplication.getInstance(), "GetConfigList_Version", "0");
            StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig
                    .PAPI_GetConfigList));
            sb.append("?UTC16=");
            sb.append(timestamp);
            sb.append("&ServiceVersion=");
            sb.append(serviceVersion);
            // For example, timestamp 1700000000 with version "5" hashes "17000000005" followed by
            // the native string, and the digest is then uppercased.
            String check = MD5.MD5Encode(timestamp + serviceVersion + NativeApis.getStringFromNative()).toUpperCase();
            sb.append("&CheckCode=");
            sb.append(check);
            L.v(TAG, "getServerListFromServer URL=" + sb.toString());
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
                public void onError(okhttp3.Call call, Exception e, int id) {
                    super.onError(call, e, id);
                    // The retry fires after 100000 ms (100 seconds). The null check stops repeated
                    // errors from creating more Timers, so a retry is only scheduled while no
                    // Timer exists yet.
                    if (sTimer == null) {
                        sTimer = new Timer();
                        sTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's thread and builds a fresh URL with a new
                                // timestamp and check code.
                                getServerListFromServer();
                            }
                        }, 100000);
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    super.onResponse(response, id);
                    L.v(TAG, "HTTP初始化 服务器列表:" + response);
                    try {
                        List<ServiceNode> list = parseResponse(response);
                        // As in initFromCache, a reply that can't be parsed keeps the nodes
                        // already loaded.
                        if (list != null) {
                            MyApplication.getInstance().setServiceNodes(list);
                            ServerConfig.initServerConfig(list);
                        }
                        // A success cancels any pending retry. sTimer keeps its reference after
                        // the cancel, so a later error schedules nothing.
                        if (sTimer != null) {
                            sTimer.cancel();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shared by every call to getServerListFromServer, and null until the first failed request.
     */
    private static Timer sTimer;
}
