/*
 * Caches each device's downloaded tab layout as JSON in shared preferences and in a static map,
 * keyed by device id and reset version, so a new reset version starts with no cached layout.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SplcManager {
    private static final String TAG = "SplcManager";

    /**
     * In-memory copy under the same keys as preferences, filled only by the context-taking getter
     * and by setResultBean.
     */
    public static Map<String, DownloadLayoutResponse.ResultBean> mMap = new HashMap<>();

    /**
     * Returns null if reading or parsing throws; any value read, even null, is stored in the map.
     */
    public static DownloadLayoutResponse.ResultBean getResultBean(Context context, OgeCommonDeviceModel model) {
        try {
            String key = "SPLC_JSON" + model.getDeviceID() + "_" + model.getResetVersion();
            String json = (String) SPUtils.get(context, key, "");
            Type type = new TypeToken<DownloadLayoutResponse.ResultBean>() {
            }.getType();
            DownloadLayoutResponse.ResultBean data = new Gson().fromJson(json, type);
            mMap.put(key, data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Memory-only lookup that never returns null: a missing or null entry yields a new empty
     * ResultBean.
     */
    public static DownloadLayoutResponse.ResultBean getResultBean(OgeCommonDeviceModel model) {
        String key = "SPLC_JSON" + model.getDeviceID() + "_" + model.getResetVersion();
        if (mMap.get(key) == null) {
            return new DownloadLayoutResponse.ResultBean();
        } else {
            return mMap.get(key);
        }

    }

    public static void setResultBean(Context context, OgeCommonDeviceModel model, DownloadLayoutResponse.ResultBean bean) {
        String key = "SPLC_JSON" + model.getDeviceID() + "_" + model.getResetVersion();
        SPUtils.put(context, key, new Gson().toJson(bean));
        mMap.put(key, bean);
    }

    public static void clear() {
        mMap.clear();
    }
}
