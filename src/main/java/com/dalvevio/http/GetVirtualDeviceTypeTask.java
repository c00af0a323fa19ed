/*
 * Loads the virtual device type list with a data version. getCachedData reads the key
 * GetAppShowVirtualList and falls back to virtual_devices.json in assets. getDataFromServer builds
 * a request from SDK account fields plus the version saved by the last successful parse, posts it
 * as JSON and gives the parsed product type list to the optional callback. parseDataToBean saves
 * both the returned version and the full response, so the version sent next time belongs to the
 * cached list.
 */
package com.dalvevio.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.DeviceTypeRequest;
import com.dalvevio.HttpResponse.DeviceTypeListResponse;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

import org.json.JSONException;

/**
 * 虚拟设备分类
 */
public class GetVirtualDeviceTypeTask extends AbstractTask<List<VirtualDeviceType>> {
    /**
     * Shadows the parent TAG so log lines from this class carry its own name.
     */
    private static final String TAG = "GetVirtualDeviceTypeTask";
    /**
     * Null with the no-argument constructor; results are then only parsed and cached.
     */
    private HttpResponseCallback<List<VirtualDeviceType>> mResponseCallback;

    public GetVirtualDeviceTypeTask() {

    }

    public GetVirtualDeviceTypeTask(HttpResponseCallback<List<VirtualDeviceType>> callback) {
        this.mResponseCallback = callback;
    }

    @Override
    public List<VirtualDeviceType> getCachedData() {
        return parseCacheData("GetAppShowVirtualList", "/virtual_devices.json");
    }

    @Override
    public void getDataFromServer() {
        // Catches exceptions thrown while the request is assembled and dispatched, such as from
        // the SDK getters or the URL lookup.
        try {
            // Empty on the first run, before any parse has saved a version; whatever is stored is
            // sent unchanged as dataVersion.
            String dataVersion = (String) SPUtils.get(MyApplication.getInstance(), "GetAppShowVirtualList_Version", "");
            DeviceTypeRequest deviceTypeRequest = new DeviceTypeRequest();
            deviceTypeRequest.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            deviceTypeRequest.setUID(SeeTimeSmartSDK.getInstance().getUid());
            deviceTypeRequest.setCompanyCode(SeeTimeSmartSDK.getInstance().getCompanyCode());
            deviceTypeRequest.setProductproperty(SeeTimeSmartSDK.getInstance().getProductProperty());
            // The language area code is always sent empty.
            deviceTypeRequest.setLanguageAreaCode("");
            deviceTypeRequest.setDataVersion(dataVersion);
            deviceTypeRequest.setAPPID(AppConstant.APPID);
            L.i(TAG, "url=" + (ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_GetAppShowVirtualList)) + "  DeviceTypeRequest=" + mGson.toJson(deviceTypeRequest));
            OkHttpUtils
                    .postString()
                    .content(mGson.toJson(deviceTypeRequest))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_GetAppShowVirtualList))
                    .build()
                    .execute(new StringCallback() {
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
                            // Network failures are only printed; the callback is not called.
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            L.i(TAG, "HTTP初始化 虚拟分类返回结果:" + response);
                            try {
                                // parseResponse yields null for a nonzero errorCode, an unknown
                                // encryptWay or a malformed envelope, and onSuccess then receives
                                // null. This try also catches exceptions thrown inside the
                                // callback, printing them instead of passing them on to the HTTP
                                // library.
                                List<VirtualDeviceType> getAppShowVirtualResponse = parseResponse(response);
                                if (mResponseCallback != null) {
                                    mResponseCallback.onSuccess(getAppShowVirtualResponse);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected List<VirtualDeviceType> parseDataToBean(String response, String full) throws JSONException {
        List<VirtualDeviceType> mVirtualDeviceType = null;
        // The data is parsed as a DeviceTypeListResponse object, which carries both the version
        // and the product type list.
        DeviceTypeListResponse deviceTypeListResponse = new Gson().fromJson(response, new TypeToken<DeviceTypeListResponse>() {
        }.getType());
        // Both writes also happen on the cache path, where parseCacheData sends the cached or
        // asset text through here, so that text is written back unchanged and its version is
        // recorded as well.
        SPUtils.put(MyApplication.getInstance(), "GetAppShowVirtualList_Version", deviceTypeListResponse.getDataVersion());
        SPUtils.put(MyApplication.getInstance(), "GetAppShowVirtualList", full);
        mVirtualDeviceType = deviceTypeListResponse.getProductTypeList();
        return mVirtualDeviceType;
    }

}
