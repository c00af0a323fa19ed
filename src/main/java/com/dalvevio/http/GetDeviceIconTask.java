/*
 * Loads the device icon list. getCachedData reads the key GetAppShowDeviceICONS and falls back to
 * device_icons.json in assets. getDataFromServer posts the token and UID as JSON and gives the
 * parsed list to the optional callback. Both paths end in parseDataToBean, which stores the full
 * raw response under that same key, so a successful server reply replaces what the next
 * getCachedData call returns.
 */
package com.dalvevio.http;

import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.BaseRequest;
import com.dalvevio.HttpResponse.DeviceICO;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;

/**
 * 设备图片列表
 */
public class GetDeviceIconTask extends AbstractTask<List<DeviceICO>> {
    /**
     * Stays null with the no-argument constructor; server results are then parsed and cached but
     * reported to no one.
     */
    private HttpResponseCallback<List<DeviceICO>> mResponseCallback;

    public GetDeviceIconTask() {

    }

    public GetDeviceIconTask(HttpResponseCallback<List<DeviceICO>> callback) {
        this.mResponseCallback = callback;
    }

    @Override
    public List<DeviceICO> getCachedData() {
        return parseCacheData("GetAppShowDeviceICONS", "/device_icons.json");
    }

    @Override
    public void getDataFromServer() {

        BaseRequest baseRequest = new BaseRequest();
        baseRequest.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
        baseRequest.setUID(SeeTimeSmartSDK.getInstance().getUid());

        L.v(TAG, "从服务器获取设备图片列表 URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_GetDeviceTypeIcoList) + "参数=" + mGson.toJson(baseRequest));
        OkHttpUtils
                .postString()
                .content(mGson.toJson(baseRequest))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_GetDeviceTypeIcoList))
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error only the stack trace is printed and the callback is
                        // not invoked.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.v(TAG, "从服务器获取设备图片列表 response=" + response);
                        // parseResponse returns null on a nonzero errorCode, an unknown encryptWay
                        // or bad JSON, and that null is still passed to onSuccess.
                        List<DeviceICO> results = parseResponse(response);
                        if (mResponseCallback != null) {
                            mResponseCallback.onSuccess(results);
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                    }

                    @Override
                    public void onAfter(int id) {
                    }
                });
    }

    @Override
    protected List<DeviceICO> parseDataToBean(String response, String full) throws JSONException {
        // The anonymous TypeToken subclass keeps the generic List<DeviceICO> type, so Gson builds
        // DeviceICO elements instead of generic maps.
        Type listType = new TypeToken<List<DeviceICO>>() {
        }.getType();
        List<DeviceICO> mVirtualDeviceType = mGson.fromJson(response, listType);
        // Storing full rather than the unwrapped data keeps the cached string in envelope form, so
        // parseCacheData can run it through parseResponse again.
        SPUtils.put(MyApplication.getInstance(), "GetAppShowDeviceICONS", full);
        return mVirtualDeviceType;
    }

}
