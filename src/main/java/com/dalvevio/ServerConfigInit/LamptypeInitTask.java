/*
 * Loads the lamp-type list into the application object, from the "GetLampType" preference or, when
 * that is empty, from the bundled lamp_icons.json asset, and can later replace it with a list
 * downloaded through the SDK. init parses the chosen text with Gson; if an exception reaches its
 * catch, the cached key is deleted so the next run falls back to the asset. getLampTypeFormServer
 * stores the returned version under "GetLampType_Version" and replaces the list only when the
 * server returns a non-empty one.
 */
package com.dalvevio.ServerConfigInit;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.MyApplication;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.common.AssetsFilesUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.DownloadLampIcoReq;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.server.ServerConfig;

import java.lang.reflect.Type;
import java.util.List;

public class LamptypeInitTask {

    private static final String TAG = "LamptypeInitTask";

    public static void init() {
        try {
            // The cached copy wins over the asset; the "" default sends a first run to the asset.
            String lampConfig = (String) SPUtils.get(MyApplication
                    .getInstance(), "GetLampType", "");
            if (TextUtils.isEmpty(lampConfig)) {
                lampConfig = AssetsFilesUtils.getFromAssets(MyApplication
                        .getInstance(), ServerConfig.FILE_PATH + "/lamp_icons.json");
                if (!TextUtils.isEmpty(lampConfig)) {
                    // Seeding the preference with the asset text means later launches read from
                    // preferences.
                    SPUtils.put(MyApplication.getInstance(), "GetLampType", lampConfig);
                }
            }
            // parseResponse returns null on bad JSON or a nonzero error code, and that null is
            // passed to setLampType as is.
            List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> list = parseResponse(lampConfig);
            MyApplication.getInstance().setLampType(list);

        } catch (Exception ex) {
            SPUtils.removeKey(MyApplication.getInstance(), "GetLampType");
            ex.printStackTrace();
        }
    }

    /**
     * Returns the lamp-type list only when errorCode is 0, and then also rewrites the raw text
     * under "GetLampType"; every failure is caught and yields null.
     */
    private static List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> parseResponse(String result) {
        List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> list = null;
        try {
            Type type = new TypeToken<DownloadLampIcoResponse>() {
            }.getType();
            DownloadLampIcoResponse temp = new Gson().fromJson(result, type);
            // An empty string makes Gson return null, so this call throws and the catch leaves
            // list null.
            if (temp.getErrorCode() == 0) {
                SPUtils.put(MyApplication.getInstance(), "GetLampType", result);
                list = temp.getData().getLampTypeList();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }


    public static void getLampTypeFormServer() {
        DownloadLampIcoReq req = new DownloadLampIcoReq();
        String lastLampVersion = (String) SPUtils.get(MyApplication.getInstance(), "GetLampType_Version", "0");
        req.setLampTypeVersion("0");
        SeeTimeHttpSmartSDK.downloadLampIco(req, new IDataCallBack<DownloadLampIcoResponse>() {
            @Override
            public void onSuccess(final DownloadLampIcoResponse downloadLampIcoResponse) {
                try {
                    L.i(TAG, "HTTP初始化 获取SPLC灯具类型结果:" + downloadLampIcoResponse);
                    List<DownloadLampIcoResponse.ResultBean.LampTypeListBean> list = downloadLampIcoResponse.getData().getLampTypeList();

                    // The version is saved before the list check, so an empty list still updates
                    // the stored version.
                    SPUtils.put(MyApplication.getInstance(), "GetLampType_Version", downloadLampIcoResponse.getData().getLampTypeVersion());

                    if (list != null && !list.isEmpty()) {
                        MyApplication.getInstance().setLampType(list);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Errors are ignored, so the list set by init stays in place.
            @Override
            public void onError(int code, String msg) {

            }
        });

    }


}
