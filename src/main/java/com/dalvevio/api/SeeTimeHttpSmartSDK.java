/*
 * Exposes the app's cloud HTTP calls as static methods. Each method builds a request, sends it
 * through OkHttpUtils and reports the parsed reply to an IDataCallBack. Most account,
 * device-record, recipe and layout calls follow one path. They stamp the request with the access
 * token and UID held by the SeeTimeSmartSDK singleton, serialize it with the shared Gson into a
 * UTF-8 JSON POST, and resolve the endpoint through ServerConfig by service key. Firmware and
 * statistics calls instead append query parameters to a GET URL. The profile and feedback calls
 * chain into private helpers that hash local files and give signed form fields to
 * OSSUploadAsyncTask, which performs the upload itself.
 */
package com.dalvevio.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.HttpRequest.Cooker.CookerRecordReq;
import com.dalvevio.HttpRequest.Cooker.RecipeDetailReq;
import com.dalvevio.HttpRequest.Cooker.RecipeHomeReq;
import com.dalvevio.HttpRequest.Cooker.RecipeImgsReq;
import com.dalvevio.HttpRequest.Cooker.RecipeListReq;
import com.dalvevio.HttpRequest.Cooker.SearchReq;
import com.dalvevio.HttpResponse.BaseResponse;
import com.dalvevio.HttpResponse.BaseStringCallback;
import com.dalvevio.HttpResponse.PowerConsumeResultBean;
import com.dalvevio.HttpResponse.VirtualDeviceType;
import com.dalvevio.HttpResponse.cooker.CookerHomeResponse;
import com.dalvevio.HttpResponse.cooker.CookerRecordResponse;
import com.dalvevio.HttpResponse.cooker.RecipeImageResponse;
import com.dalvevio.HttpResponse.cooker.RecipeResponse;
import com.dalvevio.HttpResponse.cooker.SearchResponse;
import com.dalvevio.MyApplication;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.SPUtils;
import com.dalvevio.data.R;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.BaseIRCodeResultListBean;
import com.dalvevio.data.bean.ControlRecordResponse;
import com.dalvevio.data.bean.DownloadLampIcoReq;
import com.dalvevio.data.bean.DownloadLampIcoResponse;
import com.dalvevio.data.bean.DownloadLayoutBgImageReq;
import com.dalvevio.data.bean.DownloadLayoutBgImageResponse;
import com.dalvevio.data.bean.DownloadLayoutReq;
import com.dalvevio.data.bean.DownloadLayoutResponse;
import com.dalvevio.data.bean.FanControlRecordResponse;
import com.dalvevio.data.bean.GetBrandListBean;
import com.dalvevio.data.bean.GetCodeSetByBrandBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.bean.GetOneKeyMatchCodeBean;
import com.dalvevio.data.bean.GetOneKeyMatchCodeResultBean;
import com.dalvevio.data.bean.LineInformationBean;
import com.dalvevio.data.bean.LineInformationReq;
import com.dalvevio.data.bean.UpdateLayoutBgImageReq;
import com.dalvevio.data.bean.UpdateLineInformationBean;
import com.dalvevio.data.bean.UpdateLineInformationReq;
import com.dalvevio.data.bean.UploadLayoutReq;
import com.dalvevio.data.bean.UploadResponse;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.request.FanPowerStatisByDateReq;
import com.dalvevio.data.request.FeedbackReq;
import com.dalvevio.data.request.GetUserInfoReq;
import com.dalvevio.data.request.ModifyAccountReq;
import com.dalvevio.data.request.PowerStatisByDateReq;
import com.dalvevio.data.request.SwitchRecordReq;
import com.dalvevio.data.response.FeedbackResponse;
import com.dalvevio.data.response.FirmwareResponse;
import com.dalvevio.data.response.OperatingRecordResponse;
import com.dalvevio.data.response.PlugControlRecordResponse;
import com.dalvevio.data.response.PowerStatisticsResponse;
import com.dalvevio.data.response.UpdateAccountResponse;
import com.dalvevio.data.response.UserInfoResponse;
import com.dalvevio.data.utils.LanguageUtils;
import com.dalvevio.http.GetVirtualDeviceTypeTask;
import com.dalvevio.http.HttpResponseCallback;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.task.OSSUploadAsyncTask;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;

/**
 * Holds no instance state. Every method is static, and the only shared state is the static fields
 * below plus the token, UID and user info kept by SeeTimeSmartSDK. Callers therefore use it
 * without creating an instance. Results come back only through the callbacks, never as return
 * values.
 */
public class SeeTimeHttpSmartSDK {
    /**
     * Log tag passed to L for the request and response traces written by the methods below.
     */
    private static final String TAG = "OgeHttpSmartSDK";
    private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Second-resolution pattern used by uploadLayoutContent to stamp ModifyTime. For example, a
     * layout saved at 14:05:09 gets a value ending in "14:05:09".
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static final int APPLIANCE_TYPE_AC = 7;
    /**
     * Shared Gson that serializes the JSON request bodies and the logged params, and that parses
     * getPersonInfo's reply. The other response handlers build a fresh Gson for each reply. Gson
     * is documented as thread-safe, so one instance can serve every static method.
     */
    public static Gson sGson = new Gson();

    /**
     * 获取个人信息
     */
    public static void getPersonInfo(final IDataCallBack<UserInfoResponse> callback) {
        // Fetches the signed-in account's profile. The request carries only the token and UID. A
        // successful reply is both cached on SeeTimeSmartSDK and handed to the callback.
        try {
            GetUserInfoReq req = new GetUserInfoReq();
            // The token and UID are read from the SeeTimeSmartSDK singleton at call time, not
            // captured earlier. A call therefore sends whatever that singleton holds at this
            // moment.
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUid(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取账号信息 getPersonInfo URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_GET_ACCOUNT_INFO_NEW) + " params=" + sGson.toJson(req));
            // An empty or null token ends the call here with no callback at all. A caller waiting
            // on onSuccess or onError receives neither, although the log line above still records
            // the attempt and the URL.
            if (TextUtils.isEmpty(req.getToken())) {
                L.e(TAG, "TOKEN为空，暂时不发送请求");
                return;
            }
            // The body is the same JSON text that was logged, so the logged params match what is
            // sent. The charset in the media type tells the server how to decode it.
            OkHttpUtils
                    .postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_GET_ACCOUNT_INFO_NEW))
                    .build()
                    .execute(new StringCallback() {
                        // Any failure OkHttpUtils reports for the call is passed on as -400 with
                        // the raw exception message, not with a localized string. The caller can
                        // tell it apart from server errors by the code.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, e.getMessage());
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            L.i(TAG, "获取账号信息 getPersonInfo response=" + responseStr);
                            try {
                                // The anonymous TypeToken subclass keeps the generic argument.
                                // Without it, Gson would fill data with a generic map rather than
                                // a UserInfoResponse.
                                Type type = new TypeToken<BaseResponse<UserInfoResponse>>() {
                                }.getType();
                                BaseResponse<UserInfoResponse> result = sGson.fromJson(responseStr, type);
                                if (result.getErrorCode() == 0) {
                                    // The profile is stored on the SDK before the callback runs.
                                    // Code inside onSuccess that reads it back from
                                    // SeeTimeSmartSDK therefore already sees the new value.
                                    SeeTimeSmartSDK.getInstance().setUserInfoResponse(result.getData());
                                    callback.onSuccess(result.getData());
                                } else {
                                    // Error code 35 gets the same ReuestError_22 message that a
                                    // parse failure gets. Every other non-zero code gets
                                    // ReuestError_124. The numeric code is passed along in both
                                    // cases, so callers can still branch on it.
                                    if (result.getErrorCode() == 35) {
                                        callback.onError(result.getErrorCode(), MyApplication.getInstance().getString(R.string.ReuestError_22));
                                    } else {
                                        callback.onError(result.getErrorCode(), MyApplication.getInstance().getString(R.string.ReuestError_124));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that does not fit this shape lands here as -300. So does
                                // an empty body, for which Gson returns null and the getErrorCode
                                // call then throws.
                                callback.onError(-300, MyApplication.getInstance().getString(R.string.ReuestError_22));
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 修改账号信息
     */
    public static void updatePersonInfo(String nickName, final String fileMD5Content, final File file, final IDataCallBack<BaseResponse> callback, final OSSUploadAsyncTask.OSSPictureUploadCallback ossPictureUploadCallback) {
        // Sends the new nickname and, when an avatar changes, the file's MD5. The server's reply
        // then drives a separate upload of the file itself through uploadImage. The IDataCallBack
        // reports only the profile update. The upload's outcome goes to ossPictureUploadCallback.
        try {
            ModifyAccountReq req = new ModifyAccountReq();
            // An empty MD5 leaves FileMD5Contents unset on the request. The same emptiness later
            // skips the upload step, so a nickname-only change never touches the file argument.
            if (!TextUtils.isEmpty(fileMD5Content)) {
                req.setFileMD5Contents(fileMD5Content);
            }
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            req.setNickName(nickName);
            L.i(TAG, "修改账号信息 updatePersonInfo URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_MODIFY_NEW) + " params=" + sGson.toJson(req));
            OkHttpUtils.postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_MODIFY_NEW))
                    .build()
                    .execute(new StringCallback() {
                        // A transport failure uses the same localized message as a rejected
                        // update, so the caller can tell them apart only by the -400 code.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, MyApplication.getInstance().getString(R.string.ReuestError_124));
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            L.i(TAG, "修改账号信息 updatePersonInfo response=" + responseStr);
                            // An empty body produces no callback. A parse failure below is only
                            // printed, so in both cases the caller hears nothing back.
                            if (!TextUtils.isEmpty(responseStr)) {
                                try {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse<UpdateAccountResponse>>() {
                                    }.getType();
                                    BaseResponse<UpdateAccountResponse> result = gson.fromJson(responseStr, type);
                                    // The upload starts only when an MD5 was sent and the reply
                                    // carries upload credentials. It is started before onSuccess
                                    // and runs as an asynchronous task, so onSuccess can fire
                                    // before the file is stored.
                                    if (result.getErrorCode() == 0) {
                                        if (!TextUtils.isEmpty(fileMD5Content) && result.getData() != null)
                                            uploadImage(file, result.getData(), ossPictureUploadCallback);
                                        callback.onSuccess(result);
                                    } else callback.onError(result.getErrorCode(), MyApplication.getInstance().getString(R.string.ReuestError_124));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 意见反馈接口
     *
     */
    public static void feedback(String content, OgeCommonDeviceModel commonDeviceModel, String contactInfo, List<String> files, final IDataCallBack<BaseResponse<FeedbackResponse>> callback) {
        try {
            // Feedback attaches files in two stages. This request sends each file's MD5. After
            // success, the server's per-file keys and signature drive one upload task per file.
            // md5StringConcat maps each MD5 back to its local path, so the second stage can find
            // the file behind each MD5 the reply lists.
            final Map<String, String> md5StringConcat = new HashMap<>();
            PostFormBuilder builder = OkHttpUtils.post();
            String[] fileMD5Contents = new String[files.size()];
            for (int i = 0; i < files.size(); i++) {
                // Each file is read fully into memory by getBytes and then hashed. Two files with
                // identical bytes give the same MD5, so the map keeps only the later path for that
                // hash.
                fileMD5Contents[i] = MD5.MD5Encode(getBytes(new File(files.get(i))));
                md5StringConcat.put(fileMD5Contents[i], files.get(i));
            }
            if (files.size() != 0)
                builder.addParams("FileMD5Contents", getStringConcat(fileMD5Contents));
            FeedbackReq feedbackReq = new FeedbackReq();
            feedbackReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            feedbackReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            feedbackReq.setContent(content);
            if (commonDeviceModel != null) {
                // TypeId is the main and sub device types written as lowercase hex with at least
                // two digits each. For example, main type 1 and sub type 10 give "010a". A value
                // above 255 prints three digits and lengthens the string.
                feedbackReq.setTypeId(String.format("%02x%02x", commonDeviceModel.getDeviceMainType(), commonDeviceModel.getDeviceSubType()));
                feedbackReq.setDID(commonDeviceModel.getDeviceID());
            } else {
                // Without a device, the request uses the fixed type "0000" and device ID 0 instead
                // of reading the model.
                feedbackReq.setTypeId("0000");
                feedbackReq.setDID(0);
            }
            feedbackReq.setSourceID(2);
            feedbackReq.setMobilePhone(contactInfo);
            // The same comma-joined MD5 list from getStringConcat goes into the JSON body. With an
            // empty file list it is the empty string, and the loop above adds nothing to the map.
            feedbackReq.setFileMD5Contents(getStringConcat(fileMD5Contents));
            L.i(TAG, "意见反馈接口 feedback URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_FEEDBACK_NEW) + " params=" + sGson.toJson(feedbackReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(feedbackReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_ACCOUNT_URL_FEEDBACK_NEW))
                    .build()
                    .execute(new StringCallback() {
                        // A transport failure here carries an empty message, unlike the other
                        // methods' fixed texts, so only the -400 code identifies it.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "");
                        }

                        @Override
                        public void onResponse(String responseStr, int i) {
                            L.i(TAG, "意见反馈接口 feedback response=" + responseStr);
                            try {
                                Gson gson = new Gson();
                                Type type = new TypeToken<BaseResponse<FeedbackResponse>>() {
                                }.getType();
                                BaseResponse<FeedbackResponse> result = gson.fromJson(responseStr, type);
                                if (result.getErrorCode() == 0) {
                                    // The callback captures the MD5 array. Uploads start only when
                                    // files were attached and the reply has data. They start
                                    // before onSuccess, so the caller is not kept waiting for
                                    // them.
                                    if (fileMD5Contents.length != 0 && result.getData() != null)
                                        uploadImage(result.getData(), md5StringConcat);
                                    callback.onSuccess(result);
                                } else callback.onError(result.getErrorCode(), "response=" + responseStr);
                            } catch (Exception e) {
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Delivers the product-type tree twice. It first passes whatever GetVirtualDeviceTypeTask has
     * cached, synchronously, before this method returns. It passes the server copy later, when the
     * task's fetch succeeds. Callers must therefore accept repeated onSuccess calls, and the first
     * carries only what the cache holds.
     */
    public static void getDocProductsTree(final IDataCallBack<List<VirtualDeviceType>> callback) {
        GetVirtualDeviceTypeTask task = new GetVirtualDeviceTypeTask(new HttpResponseCallback<List<VirtualDeviceType>>() {
            @Override
            public void onSuccess(List<VirtualDeviceType> data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }
        });
        // The cached list is handed over before the network fetch is started on the next line, so
        // no server result can reach the callback ahead of it. With a null callback, only the
        // fetch runs.
        if (callback != null) {
            List<VirtualDeviceType> cachedData = task.getCachedData();
            callback.onSuccess(cachedData);
        }
        task.getDataFromServer();
    }

    /**
     * 获取插座用电量统计
     *
     */
    public static void getPowerStatis(int deviceId, String startDate, String endDate, final IDataCallBack<PowerConsumeResultBean> callback) {
        // Asks for a plug's consumption between two dates. The dates are strings passed into the
        // request as-is, with no parsing or range check here. The device ID, token and UID
        // complete the body.
        try {
            PowerStatisByDateReq req = new PowerStatisByDateReq();
            req.setDID(deviceId);
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            req.setStartTime(startDate);
            req.setEndTime(endDate);
            L.i(TAG, "获取插座用电量统计 getPowerStatis URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_PLUG_URL_POWER_STATIS_BY_DATE) + " params=" + sGson.toJson(req));
            OkHttpUtils.postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_PLUG_URL_POWER_STATIS_BY_DATE))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The callback call is wrapped in its own try/catch. An exception
                            // thrown inside the caller's onError is therefore printed here rather
                            // than propagated into OkHttpUtils. Later methods repeat the same
                            // wrapping.
                            try {
                                callback.onError(-400, "请求电量统计失败");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取插座用电量统计 getPowerStatis response=" + responseStr);
                                // An empty body produces no callback. A non-empty one must parse
                                // and carry code 0 to reach onSuccess, and the data handed over
                                // may still be null.
                                if (!TextUtils.isEmpty(responseStr)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                                    }.getType();
                                    BaseResponse<PowerConsumeResultBean> result = gson.fromJson(responseStr, type);
                                    if (result.getErrorCode() == 0) {
                                        callback.onSuccess(result.getData());
                                    } else callback.onError(result.getErrorCode(), "请求电量统计失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取插座控制记录
     *
     */
    public static void getSwitchRecord(final Context context, int code, int did, final Date startDate, final Date endDate, int pageSize, int pageNumber, final IDataCallBack<PlugControlRecordResponse> callback) {
        // Fetches one page of a plug's on/off records and flattens each record into at most two
        // display rows, a close row and an open row. The list UI reads these rows by string key. A
        // code of 0 selects CAPI_ACCOUNT_URL_RECORD, and any other value selects
        // CAPI_ACCOUNT_URL_MULTIRECORD.
        try {
            String url;
            if (code == 0) {
                url = ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_ACCOUNT_URL_RECORD);
            } else {
                url = ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_ACCOUNT_URL_MULTIRECORD);
            }
            // Both lists are created per call and captured by the callback, so separate calls
            // never share rows. recordBean is cleared before it is filled, leaving only this
            // reply's records.
            final List<ControlRecordResponse.ResultBean.RecordBean> recordBean = new ArrayList<>();
            final ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();
            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(did);
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            // Times are sent as whole epoch seconds truncated to int. For example, a Date at
            // 90,999 ms becomes 90. startDate and endDate must be non-null here, because getTime
            // is called on both.
            req.setStartTime((int) (startDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            L.i(TAG, "获取插座控制记录 getSwitchRecord URL=" + url + " params=" + sGson.toJson(req));
            OkHttpUtils
                    .postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url)
                    .build()
                    .connTimeOut(15000)
                    .execute(new StringCallback() {
                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "请求插座操作记录超时错误");
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取插座控制记录 getSwitchRecord response=" + responseStr);
                                Gson gson = new Gson();
                                ControlRecordResponse result = gson.fromJson(responseStr, ControlRecordResponse.class);
                                int count = result.getData().getTotalCount();
                                if (result.getErrorCode() == 0) {
                                    PlugControlRecordResponse response = new PlugControlRecordResponse();
                                    response.setTotal(count);
                                    ControlRecordResponse.ResultBean resultBean = result.getData();
                                    recordBean.clear();
                                    recordBean.addAll(resultBean.getControlRecordList());
                                    for (int i = 0; i < recordBean.size(); i++) {
                                        // A record whose close time is not earlier than its open
                                        // time can yield two rows, the close row first and then
                                        // the open row. Each row is kept only when its own time
                                        // lies inside the requested window. For example, with a
                                        // window of 1000 to 2000 seconds, a record opened at 900
                                        // and closed at 1500 yields just the close row.
                                        if (recordBean.get(i).getCloseTime() >= recordBean.get(i).getOpenTime()) {
                                            if (endDate != null && recordBean.get(i).getCloseTime() <= (endDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                // Close type 0 maps to the unknown label and 1 to
                                                // the hand label. Type 2 uses the record's nickname,
                                                // else its account, else its UID. Type 3 uses the
                                                // timer label, and 5, 6, 7 and 8 map to the
                                                // OPOperateType, OPScene, OPLinkage and OPDelay
                                                // texts. Any other value falls back to the timer
                                                // label.
                                                if (recordBean.get(i).getCloseType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 2) {
                                                    // An empty nickname falls through to the account,
                                                    // and an empty account falls through to the UID. A
                                                    // null nickname or account throws instead, and the
                                                    // catch below turns that into -300 for the whole
                                                    // page.
                                                    if (recordBean.get(i).getCloseNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getCloseNick());
                                                    } else {
                                                        if (recordBean.get(i).getCloseAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getCloseAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getCloseUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getCloseType() == 3) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 6) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getCloseType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getCloseType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                // isopen false marks this as a close row. Close rows
                                                // carry closeNumber and open rows carry openNumber,
                                                // so a reader must pick the key that matches isopen.
                                                // Both row kinds share recordType, time and img_url.
                                                map.put("isopen", false);
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("closeNumber", recordBean.get(i).getCloseNumber());
                                                // The stored time is already formatted as month,
                                                // day, hour and minute by getDateString. Rows keep
                                                // the display string, not the raw seconds.
                                                map.put("time", getDateString(recordBean.get(i).getCloseTime()));
                                                map.put("img_url", recordBean.get(i).getCloseHeadImgUrl());
                                                listdata.add(map);
                                            }
                                            // The open row uses the same label mapping as the
                                            // close row, except there is no explicit case 3. The
                                            // default covers that case and gives the same timer
                                            // label.
                                            if (startDate != null && recordBean.get(i).getOpenTime() >= (startDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("isopen", true);
                                                if (recordBean.get(i).getOpenType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 2) {
                                                    if (recordBean.get(i).getOpenNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getOpenNick());
                                                    } else {
                                                        if (recordBean.get(i).getOpenAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getOpenAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getOpenUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getOpenType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 6) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getOpenType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getOpenType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                map.put("time", getDateString(recordBean.get(i).getOpenTime()));
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("openNumber", recordBean.get(i).getOpenNumber());
                                                map.put("img_url", recordBean.get(i).getOpenHeadImgUrl());
                                                listdata.add(map);
                                            }
                                        } else {
                                            // Here the close time is earlier than the open time,
                                            // so only an open row can come from this record. It is
                                            // built exactly like the open row in the branch above.
                                            if (startDate != null && recordBean.get(i).getOpenTime() >= (startDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                if (recordBean.get(i).getOpenType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 2) {
                                                    if (recordBean.get(i).getOpenNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getOpenNick());
                                                    } else {
                                                        if (recordBean.get(i).getOpenAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getOpenAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getOpenUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getOpenType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 6) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getOpenType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getOpenType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                map.put("isopen", true);
                                                map.put("time", getDateString(recordBean.get(i).getOpenTime()));
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("openNumber", recordBean.get(i).getOpenNumber());
                                                map.put("img_url", recordBean.get(i).getOpenHeadImgUrl());
                                                listdata.add(map);
                                            }
                                        }
                                        // setItems receives the same list after every record, so
                                        // its final value is the whole list. When the page holds
                                        // no records the loop body never runs, setItems is not
                                        // called, and the response carries only its total.
                                        response.setItems(listdata);
                                    }
                                    // onSuccess fires even when every record fell outside the
                                    // window and no row was added. In that case the total still
                                    // reflects the server's count.
                                    callback.onSuccess(response);
                                } else callback.onError(-400, "请求插座操作记录错误码不为200");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 获取风扇用电量统计
     *
     */
    public static void getFanPowerStatis(int deviceId, int startDate, int endDate, final IDataCallBack<PowerConsumeResultBean> callback) {
        // Fan counterpart of getPowerStatis, with the same request shape and reply handling. The
        // start and end values are ints copied straight into the request, and the fan statistics
        // endpoint is used.
        try {
            FanPowerStatisByDateReq req = new FanPowerStatisByDateReq();
            req.setDID(deviceId);
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            req.setStartTime(startDate);
            req.setEndTime(endDate);
            L.i(TAG, "获取风扇用电量统计 getPowerStatis URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_FAN_URL_POWER_STATIS_BY_DATE) + " params=" + sGson.toJson(req));
            OkHttpUtils.postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_FAN_URL_POWER_STATIS_BY_DATE))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "请求电量统计失败");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取插座用电量统计 getPowerStatis response=" + responseStr);
                                // As with the plug call, an empty body ends without any callback,
                                // and a code-0 reply passes its data on even when that data is
                                // null.
                                if (!TextUtils.isEmpty(responseStr)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse<PowerConsumeResultBean>>() {
                                    }.getType();
                                    BaseResponse<PowerConsumeResultBean> result = gson.fromJson(responseStr, type);
                                    if (result.getErrorCode() == 0) {
                                        callback.onSuccess(result.getData());
                                    } else callback.onError(result.getErrorCode(), "请求电量统计失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取风扇控制记录
     *
     */
    public static void getFanRecord(final Context context, int did, final Date startDate, final Date endDate, int pageSize, int pageNumber, final IDataCallBack<PlugControlRecordResponse> callback) {
        // Fan counterpart of getSwitchRecord, with a single fixed endpoint. Records come from
        // getRows instead of getControlRecordList, and every row also carries the record's
        // speedLevel. The row rules, window filtering and label mapping match getSwitchRecord.
        try {
            String url;
            url = ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_FAN_QUERY_RECODE);
            final List<FanControlRecordResponse.ResultBean.RecordBean> recordBean = new ArrayList<>();
            final ArrayList<HashMap<String, Object>> listdata = new ArrayList<>();
            SwitchRecordReq req = new SwitchRecordReq();
            req.setDID(did);
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            // As in getSwitchRecord, both dates are converted to int epoch seconds and must be
            // non-null at this point.
            req.setStartTime((int) (startDate.getTime() / 1000));
            req.setEndTime((int) (endDate.getTime() / 1000));
            req.setPageSize(pageSize);
            req.setPageNumber(pageNumber);
            L.i(TAG, "获取插座控制记录 getSwitchRecord URL=" + url + " params=" + sGson.toJson(req));
            OkHttpUtils.postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(url)
                    .build()
                    .connTimeOut(15000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "请求插座操作记录超时错误");
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取插座控制记录 getSwitchRecord response=" + responseStr);
                                Gson gson = new Gson();
                                FanControlRecordResponse result = gson.fromJson(responseStr, FanControlRecordResponse.class);
                                int count = result.getData().getTotalCount();
                                if (result.getErrorCode() == 0) {
                                    PlugControlRecordResponse response = new PlugControlRecordResponse();
                                    response.setTotal(count);
                                    FanControlRecordResponse.ResultBean resultBean = result.getData();
                                    recordBean.clear();
                                    recordBean.addAll(resultBean.getRows());
                                    for (int i = 0; i < recordBean.size(); i++) {
                                        // A record yields a close row and an open row only when
                                        // its close time is not earlier than its open time. Each
                                        // row must still fall inside the requested window to be
                                        // added.
                                        if (recordBean.get(i).getCloseTime() >= recordBean.get(i).getOpenTime()) {
                                            if (endDate != null && recordBean.get(i).getCloseTime() <= (endDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                if (recordBean.get(i).getCloseType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 2) {
                                                    if (recordBean.get(i).getCloseNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getCloseNick());
                                                    } else {
                                                        if (recordBean.get(i).getCloseAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getCloseAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getCloseUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getCloseType() == 3) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getCloseType() == 6) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getCloseType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getCloseType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                map.put("isopen", false);
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("closeNumber", recordBean.get(i).getCloseNumber());
                                                map.put("time", getDateString(recordBean.get(i).getCloseTime()));
                                                map.put("img_url", recordBean.get(i).getCloseHeadImgUrl());
                                                // speedLevel is copied from the same record onto
                                                // both rows, so a close row shows the level stored
                                                // with the open event of that record.
                                                map.put("speedLevel", recordBean.get(i).getSpeedLevel());
                                                listdata.add(map);
                                            }
                                            if (startDate != null && recordBean.get(i).getOpenTime() >= (startDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                map.put("isopen", true);
                                                if (recordBean.get(i).getOpenType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 2) {
                                                    if (recordBean.get(i).getOpenNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getOpenNick());
                                                    } else {
                                                        if (recordBean.get(i).getOpenAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getOpenAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getOpenUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getOpenType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 6) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getOpenType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getOpenType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                map.put("time", getDateString(recordBean.get(i).getOpenTime()));
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("openNumber", recordBean.get(i).getOpenNumber());
                                                map.put("img_url", recordBean.get(i).getOpenHeadImgUrl());
                                                // The open row gets the same speedLevel key, so rows
                                                // of either kind can be rendered by one adapter.
                                                map.put("speedLevel", recordBean.get(i).getSpeedLevel());
                                                listdata.add(map);
                                            }
                                        } else {
                                            if (startDate != null && recordBean.get(i).getOpenTime() >= (startDate.getTime() / 1000)) {
                                                HashMap<String, Object> map = new HashMap<>();
                                                if (recordBean.get(i).getOpenType() == 0) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_UnknowOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 1) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_HandOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 2) {
                                                    if (recordBean.get(i).getOpenNick().length() != 0) {
                                                        map.put("user_name", recordBean.get(i).getOpenNick());
                                                    } else {
                                                        if (recordBean.get(i).getOpenAccount().length() != 0) {
                                                            map.put("user_name", recordBean.get(i).getOpenAccount());
                                                        } else {
                                                            map.put("user_name", recordBean.get(i).getOpenUID());
                                                        }
                                                    }
                                                } else if (recordBean.get(i).getOpenType() == 5) {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_OPOperateType_Text));
                                                } else if (recordBean.get(i).getOpenType() == 6) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPScene_Text));
                                                } else if (recordBean.get(i).getOpenType() == 7) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPLinkage_Text));
                                                } else if (recordBean.get(i).getOpenType() == 8) {
                                                    map.put("user_name", context.getString(R.string.ControlRecordView_OPDelay_Text));
                                                } else {
                                                    map.put("user_name", context.getResources().getString(R.string.ControlRecordView_TimerOperateType_Text));
                                                }
                                                map.put("isopen", true);
                                                map.put("time", getDateString(recordBean.get(i).getOpenTime()));
                                                map.put("recordType", recordBean.get(i).getRecordType());
                                                map.put("openNumber", recordBean.get(i).getOpenNumber());
                                                map.put("img_url", recordBean.get(i).getOpenHeadImgUrl());
                                                map.put("speedLevel", recordBean.get(i).getSpeedLevel());
                                                listdata.add(map);
                                            }
                                        }
                                        // As in the plug version, the list is re-set after each
                                        // record. An empty page leaves items unset.
                                        response.setItems(listdata);
                                    }
                                    callback.onSuccess(response);
                                } else callback.onError(-400, "请求插座操作记录错误码不为200");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches appliance types with a raw callback and a raw BaseResponse. Gson has no target type
     * for data, so it hands back its generic form of maps, lists, strings and doubles. For
     * example, an id of 7 arrives as 7.0.
     */
    public static void getApplianceTypesList(final IDataCallBack callback) {
        try {
            // The power-statistics request type is used here only to carry the token and UID. No
            // device or dates are set, so those fields go out at their defaults.
            PowerStatisByDateReq req = new PowerStatisByDateReq();
            req.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            req.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取插座用电量统计 getPowerStatis URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_PLUG_URL_POWER_STATIS_BY_DATE) + " params=" + sGson.toJson(req));
            OkHttpUtils.postString()
                    .content(sGson.toJson(req))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.IR_GET_APPLIANCE_LIST))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取家电类型列表失败");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取家电类型列表 getApplianceTypesList response=" + responseStr);
                                if (!TextUtils.isEmpty(responseStr)) {
                                    Gson gson = new Gson();
                                    Type type = new TypeToken<BaseResponse>() {
                                    }.getType();
                                    BaseResponse result = gson.fromJson(responseStr, type);
                                    if (result.getErrorCode() == 0) {
                                        callback.onSuccess(result.getData());
                                    } else callback.onError(result.getErrorCode(), "请求电量统计失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取热门家电品牌列表
     *
     */
    public static void getHotBrandList(Context context, final int appliance_type, final IDataCallBack<BaseIRCodeResultBean<List<OgeBrandModel>>> callback) {
        // Loads popular brands for one appliance type through the IR service key. The request also
        // sends the country code that LanguageUtils derives from the given Context.
        try {
            GetBrandListBean bean = new GetBrandListBean();
            bean.setApplianceType(appliance_type);
            bean.setCountryCode(LanguageUtils.getLanguageCountryCode(context));
            L.i(TAG, "获取家电品牌列表 getHotBrandList url=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_HOT_BRAND_LIST) + " params=" + sGson.toJson(bean));
            OkHttpUtils.postString()
                    .content(sGson.toJson(bean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_HOT_BRAND_LIST))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        // Network failure is logged and reported to the callback as -400.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                L.e(e.getMessage());
                                callback.onError(-400, "获取品牌列表报错");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取家电品牌列表 getHotBrandList response" + responseStr);
                                Type type = new TypeToken<BaseIRCodeResultBean<List<OgeBrandModel>>>() {
                                }.getType();
                                BaseIRCodeResultBean<List<OgeBrandModel>> responseData = new Gson().fromJson(responseStr, type);
                                // Success needs both code 0 and a non-null data list. A code-0
                                // reply without data is reported through onError, carrying code 0.
                                if (responseData.getErrorCode() == 0 && responseData.getData() != null)
                                    callback.onSuccess(responseData);
                                else
                                    callback.onError(responseData.getErrorCode(), "获取品牌列表报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取红外码集详情
     *
     */
    public static void getInfraredCodeSetDetailInfo(final GetInfraredCodeSetInfoBean bean, final IDataCallBack<BaseIRCodeResultBean<OgeInfraredCodeSet>> callback) {
        // Fetches the details of one IR code set. On success it also keeps the raw reply in
        // SPUtils under a key derived from the request bean.
        L.i(TAG, "获取红外码集详情 getInfraredCodeSetDetailInfo url=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL) + "  params=" + sGson.toJson(bean));
        try {
            OkHttpUtils.postString()
                    .content(sGson.toJson(bean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            L.e(e.getMessage());
                            callback.onError(-400, "获取红外码集详情超时异常");
                        }

                        @Override
                        public void onResponse(final String responseStr, int id) {
                            try {
                                L.i(TAG, "获取红外码集详情 response" + responseStr);
                                Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
                                }.getType();
                                BaseIRCodeResultBean<OgeInfraredCodeSet> responseData = new Gson().fromJson(responseStr, type);
                                // The callback runs first. The raw JSON is then written on a new
                                // thread under "IR_GET_CODESET_DETAIL" plus bean.getSpKey(), which
                                // keeps the preference write off the calling thread. Each
                                // successful fetch for the same key overwrites the stored copy.
                                if (responseData.getErrorCode() == 0 && responseData.getData() != null) {
                                    callback.onSuccess(responseData);
                                    if (!TextUtils.isEmpty(responseStr)) {
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // A failure in the background write is only printed,
                                                    // because the caller has already received its
                                                    // success.
                                                    SPUtils.put(MyApplication.getInstance(), "IR_GET_CODESET_DETAIL" + bean.getSpKey(), responseStr);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }.start();
                                    }
                                } else callback.onError(responseData.getErrorCode(), "获取红外码集详情报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "解析红外码集详情报错 response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 一键匹配红外码集
     *
     */
    public static void oneKeyMatchCode(String originalCode, final int applianceType, int brandId, int compressStyle, final IDataCallBack<BaseIRCodeResultBean<Integer>> callback) {
        // Submits a captured raw IR code together with its appliance type, brand and compression
        // style. The reply's data is a single Integer, handed back inside the result bean
        // unchanged.
        try {
            GetOneKeyMatchCodeBean contorlMatchBean = new GetOneKeyMatchCodeBean();
            contorlMatchBean.setBrandId(brandId);
            contorlMatchBean.setApplianceType(applianceType);
            contorlMatchBean.setCompressStyle(compressStyle);
            contorlMatchBean.setOriginalCode(originalCode);
            L.i(TAG, "一键匹配红外码集接口 oneKeyMatchCode=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_ONE_KEY_MATCH) + " params=" + sGson.toJson(contorlMatchBean));
            OkHttpUtils.postString()
                    .content(sGson.toJson(contorlMatchBean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_ONE_KEY_MATCH))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "一键匹配红外码集接口超时异常");
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            L.e(TAG, "一键匹配红外码集接口 startMatchFromServer=" + responseStr);
                            Type type = new TypeToken<BaseIRCodeResultBean<Integer>>() {
                            }.getType();
                            try {
                                // A null parse result skips the success branch. A reply whose code
                                // is non-zero goes to onError with that code.
                                BaseIRCodeResultBean<Integer> response1 = new Gson().fromJson(responseStr, type);
                                if (response1 != null && response1.getErrorCode() == 0) {
                                    callback.onSuccess(response1);
                                }
                                else callback.onError(response1.getErrorCode(), "一键匹配红外码集报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "一键匹配红外码集接口报错 response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取红外码集 （一键匹配）结果集
     *
     */
    public static void getOneKeyMatchCodeResult(int messageId, final IDataCallBack<BaseIRCodeResultBean<List<OgeInfraredCodeSet>>> callback) {
        // Queries the one-key match results, sending messageId as the request's serial number. A
        // code-0 reply passes its list of code sets on, even when that list is empty.
        try {
            GetOneKeyMatchCodeResultBean contorlMatchBean = new GetOneKeyMatchCodeResultBean();
            contorlMatchBean.setSerialNumber(messageId);
            L.i(TAG, "获取一键匹配结果集 getOneKeyMatchCodeResult=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_ONE_KEY_MATCH_GET_RESULT) + "params=" + sGson.toJson(contorlMatchBean));
            OkHttpUtils.postString()
                    .content(sGson.toJson(contorlMatchBean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_ONE_KEY_MATCH_GET_RESULT))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "获取一键匹配结果集超时异常");
                        }

                        @Override
                        public void onResponse(String result, int id) {
                            L.i(TAG, "获取一键匹配结果集 queryMatchResultFromServer=" + result);
                            Type type = new TypeToken<BaseIRCodeResultBean<List<OgeInfraredCodeSet>>>() {
                            }.getType();
                            try {
                                BaseIRCodeResultBean<List<OgeInfraredCodeSet>> response1 = new Gson().fromJson(result, type);
                                if (response1 != null && response1.getErrorCode() == 0)
                                    callback.onSuccess(response1);
                                else
                                    callback.onError(response1.getErrorCode(), "获取一键匹配结果集报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "获取一键匹配结果集报错 response=" + result);
                            }
                        }

                        // onAfter is overridden with an empty body, so the base callback's onAfter
                        // is not run for this request.
                        @Override
                        public void onAfter(int id) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据品牌获取码集
     *
     */
    public static void getCodeSetByBrand(int appliance, int brand, int pageNum, int pageSize, final IDataCallBack<BaseIRCodeResultListBean<List<OgeInfraredCodeSet>>> callback) {
        // Pages through code sets for an appliance type and brand, sending pageNum and pageSize
        // unchanged. Here, code 0 alone counts as success, so onSuccess may receive a reply whose
        // data is null.
        try {
            GetCodeSetByBrandBean bean = new GetCodeSetByBrandBean();
            bean.setApplianceType(appliance);
            bean.setBrandId(brand);
            bean.setPageNum(pageNum);
            bean.setPageSize(pageSize);
            L.i(TAG, "根据品牌获取码集 getCodeSetByBrand=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_SIMPLIFY_CODE_BY_BRAND) + "  params=" + sGson.toJson(bean));
            OkHttpUtils.postString()
                    .content(sGson.toJson(bean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_SIMPLIFY_CODE_BY_BRAND))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            callback.onError(-400, "获取品牌码集报错");
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "根据品牌获取码集 response=" + responseStr);
                                Type type = new TypeToken<BaseIRCodeResultListBean<List<OgeInfraredCodeSet>>>() {
                                }.getType();
                                BaseIRCodeResultListBean<List<OgeInfraredCodeSet>> responseData = new Gson().fromJson(responseStr, type);
                                if (responseData.getErrorCode() == 0)
                                    callback.onSuccess(responseData);
                                else
                                    callback.onError(responseData.getErrorCode(), "获取品牌码集报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "解析品牌码集报错 response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**********************************************
     * 私有方法
     *****************************************************/
    private static void uploadImage(File file, UpdateAccountResponse result, OSSUploadAsyncTask.OSSPictureUploadCallback callback) {
        // Turns the reply to a profile update into the form fields of a signed POST. It then
        // starts OSSUploadAsyncTask with the upload URL, those fields and the file's absolute
        // path. The task's result goes to the callback the caller gave updatePersonInfo.
        try {
            L.e(TAG, "图片的路径" + file.getAbsolutePath());
            // LinkedHashMap iteration yields the fields in the order they are put here. The order
            // is key, name, policy, OSSAccessKeyId, success_action_status, signature.
            Map<String, String> md5StringConcat = new LinkedHashMap<>();
            // Only the first FID becomes the object key. An empty FID list throws here, and the
            // catch below ends the upload without telling the callback.
            md5StringConcat.put("key", result.getFID().get(0) + "");
            md5StringConcat.put("name", file.getName());
            md5StringConcat.put("policy", result.getPolicyBase64());
            md5StringConcat.put("OSSAccessKeyId", result.getPublicKey());
            md5StringConcat.put("success_action_status", "200");
            md5StringConcat.put("signature", result.getSignatureContent());
            String url = result.getURL();
            new OSSUploadAsyncTask(callback).execute(url, md5StringConcat, file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts one upload task per FID returned for a feedback. It pairs FID i with MD5 i from the
     * same reply and looks up that MD5's local path in the map built by feedback. The two lists
     * must line up by index. An MD5 absent from the map passes a null path to the task.
     */
    private static void uploadImage(FeedbackResponse feedbackResponse, Map<String, String> md5StringConcat) {
        Map<String, String> filesConcat = new LinkedHashMap<>();
        // fids is a raw List, so each element becomes text by string concatenation. For example,
        // an element 42 becomes "42".
        List fids = feedbackResponse.getFID();
        List<String> fileMD5content = feedbackResponse.getFileMD5Contet();
        // These four fields are the same for every file. Only the key differs per task, and it is
        // added to each copy in the loop.
        filesConcat.put("policy", feedbackResponse.getPolicyBase64());
        filesConcat.put("OSSAccessKeyId", feedbackResponse.getPublicKey());
        filesConcat.put("success_action_status", "200");
        filesConcat.put("signature", feedbackResponse.getSignatureContent());
        String url = feedbackResponse.getURL();
        for (int i = 0; i < fids.size(); i++) {
            // Each pass copies the shared fields into its own map, so every task keeps its own
            // "key".
            Map<String, String> params = new LinkedHashMap<>(filesConcat);
            params.put("key", fids.get(i) + "");
            String md5Content = fileMD5content.get(i);
            //将md5值和路径一一映射起来。
            new OSSUploadAsyncTask(null).execute(url, params, md5StringConcat.get(md5Content));
        }
    }

    /**
     * Reads a whole file into memory and returns its bytes. It returns null when the file cannot
     * be opened or a read fails, so callers receive null rather than an exception.
     */
    private static byte[] getBytes(File file) {
        byte[] buffer = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            // read returns -1 at end of file, and each write copies only the n bytes actually
            // read. For example, a 2,500-byte file may arrive as 1000, 1000 and 500 bytes before
            // -1.
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * Joins with commas and no trailing comma. For example, {"a","b","c"} gives "a,b,c", a single
     * element gives itself, and an empty array gives the empty string.
     */
    private static String getStringConcat(String[] strings) {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i == strings.length - 1) stringBuffer.append(strings[i]);
            else {
                stringBuffer.append(strings[i]);
                stringBuffer.append(",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Takes epoch seconds, scales them to milliseconds and formats month, day, hour and minute in
     * the device's default time zone, dropping the year and seconds. The multiplication happens in
     * long arithmetic, so second values past the int range do not overflow. A null argument throws
     * on unboxing.
     */
    public static String getDateString(Long time) {
        Date dt = new Date(time * 1000);
        String description = new SimpleDateFormat("MM-dd HH:mm").format(dt);
        return description;
    }

    /**
     * 搜索菜谱
     *
     */
    public static void searchcookerRecipe(SearchReq searchReq, final IDataCallBack<SearchResponse> callback) {
        // Fills in the token, the UID and the app's current language code on the caller's
        // SearchReq before sending. The passed object is therefore modified in place and keeps
        // those values afterwards.
        try {
            searchReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            searchReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            searchReq.setLanguageCode(MyApplication.getInstance().getLanguageArea().getLanguageCode());
            L.i(TAG, "搜索菜谱 searchcookerRecipe URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_SearchCookerRecipe) + " params=" + sGson.toJson(searchReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(searchReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_SearchCookerRecipe))
                    .build()
                    .execute(new StringCallback() {
                        // onBefore and onAfter only call super and add no behavior. The recipe and
                        // layout methods below repeat the same pair.
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // onError is called before the failure is logged. An exception thrown
                            // by the caller's handler therefore skips the log line and is printed
                            // by the catch instead.
                            try {
                                callback.onError(-400, "搜索菜谱报错");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "搜索菜谱 searchcookerRecipe response" + responseStr);
                                Type type = new TypeToken<SearchResponse>() {
                                }.getType();
                                SearchResponse response = new Gson().fromJson(responseStr, type);
                                // Success requires code 0 and non-null data. Otherwise the
                                // server's own code reaches onError with a fixed text.
                                if (response.getErrorCode() == 0 && response.getData() != null)
                                    callback.onSuccess(response);
                                else callback.onError(response.getErrorCode(), "搜索菜谱报错");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取菜谱详情接口
     *
     */
    public static void getCookerRecipeDetail(RecipeDetailReq recipeDetailReq, final IDataCallBack<RecipeResponse> callback) {
        // Same flow as searchcookerRecipe, but without setting a language code. The reply is
        // parsed directly as RecipeResponse, whose own getErrorCode and getData decide success.
        try {
            recipeDetailReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            recipeDetailReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取菜谱详情接口 getCookerRecipeDetail URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeDetail) + " params=" + sGson.toJson(recipeDetailReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(recipeDetailReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeDetail))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取菜谱详情接口报错");
                                L.e(e.getMessage() + "");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取菜谱详情接口 getCookerRecipeDetail response" + responseStr);
                                Type type = new TypeToken<RecipeResponse>() {
                                }.getType();
                                RecipeResponse data = new Gson().fromJson(responseStr, type);
                                if (data.getErrorCode() == 0 && data.getData() != null) {
                                    callback.onSuccess(data);
                                } else
                                    callback.onError(data.getErrorCode(), "获取菜谱详情接口");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取菜谱展示图片接口
     *
     */
    public static void getCookerRecipeImgs(RecipeImgsReq recipeImgsReq, final IDataCallBack<RecipeImageResponse> callback) {
        // Fetches the display images of a recipe. The token and UID are set on the caller's
        // request. The reply is parsed straight into RecipeImageResponse and needs code 0 plus
        // data to succeed.
        try {
            recipeImgsReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            recipeImgsReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取菜谱展示图片接口 getCookerRecipeDetail URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeRecipeImgs) + " params=" + sGson.toJson(recipeImgsReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(recipeImgsReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeRecipeImgs))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取菜谱展示图片接口报错");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取菜谱展示图片接口 getCookerRecipeDetail response" + responseStr);
                                Type type = new TypeToken<RecipeImageResponse>() {
                                }.getType();
                                RecipeImageResponse data = new Gson().fromJson(responseStr, type);
                                if (data.getErrorCode() == 0 && data.getData() != null) {
                                    callback.onSuccess(data);
                                } else
                                    callback.onError(data.getErrorCode(), "获取菜谱展示图片接口");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 菜谱首页数据接口
     *
     */
    public static void getCookerRecipeHome(RecipeHomeReq recipeHomeReq, final IDataCallBack<CookerHomeResponse> callback) {
        // Loads the recipe home page. Like search, it writes the app's language code into the
        // request, so the same request object sent twice picks up any language change in between.
        try {
            recipeHomeReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            recipeHomeReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            recipeHomeReq.setLanguageCode(MyApplication.getInstance().getLanguageArea().getLanguageCode());
            L.i(TAG, "获取菜谱主页数据 getCookerRecipeDetail URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeHome) + " params=" + sGson.toJson(recipeHomeReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(recipeHomeReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeHome))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取菜谱主页数据报错");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取菜谱主页数据 getCookerRecipeDetail response" + responseStr);
                                Type type = new TypeToken<CookerHomeResponse>() {
                                }.getType();
                                CookerHomeResponse data = new Gson().fromJson(responseStr, type);
                                if (data.getErrorCode() == 0 && data.getData() != null)
                                    callback.onSuccess(data);
                                else
                                    callback.onError(data.getErrorCode(), "获取菜谱主页数据");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取某个分类下的菜谱
     *
     */
    public static void getRecipeListByCategoryID(RecipeListReq recipeListReq, final IDataCallBack<SearchResponse> callback) {
        // Lists the recipes in one category and reuses SearchResponse as the reply type, the same
        // one search returns. Unlike search and the home page, it adds no language code.
        try {
            recipeListReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            recipeListReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取某个分类下的菜谱 getRecipeListByCategoryID URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeRecipeListByCategoryID) + " params=" + sGson.toJson(recipeListReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(recipeListReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerRecipeRecipeListByCategoryID))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取某个分类下的菜谱报错");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取某个分类下的菜谱 getRecipeListByCategoryID response" + responseStr);
                                Type type = new TypeToken<SearchResponse>() {
                                }.getType();
                                SearchResponse data = new Gson().fromJson(responseStr, type);
                                if (data.getErrorCode() == 0 && data.getData() != null)
                                    callback.onSuccess(data);
                                else
                                    callback.onError(data.getErrorCode(), "获取某个分类下的菜谱");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取控制记录
     *
     */
    public static void getCookerRecordList(CookerRecordReq cookerQueryReq, final IDataCallBack<CookerRecordResponse> callback) {
        // Fetches cooking records for the request the caller prepared, after stamping it with the
        // token and UID. Success needs code 0 and non-null data.
        try {
            cookerQueryReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            cookerQueryReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取控制记录 getCookerRecordList URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerCookerRecord) + " params=" + sGson.toJson(cookerQueryReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(cookerQueryReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.PAPI_CookerCookerRecord))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onBefore(Request request, int id) {
                            super.onBefore(request, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取控制记录报错");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                            try {
                                L.i(TAG, "获取控制记录 getCookerRecordList response" + responseStr);
                                Type type = new TypeToken<CookerRecordResponse>() {
                                }.getType();
                                CookerRecordResponse data = new Gson().fromJson(responseStr, type);
                                if (data.getErrorCode() == 0 && data.getData() != null)
                                    callback.onSuccess(data);
                                else
                                    callback.onError(data.getErrorCode(), "获取控制记录");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取最新固件信息
     *
     */
    public static void getFirmwareVersion(String vid, String pid, int keyType, int mcuType, final IDataCallBack<FirmwareResponse> callback) {
        // Asks for the latest firmware with a GET whose query is built by plain concatenation. vid
        // goes out as version, pid as firmKey, keyType as firmType and mcuType as status. The
        // values are not URL-encoded, so they must not contain characters such as & or spaces.
        try {
            StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPIMDS, ServerConfig.GET_FIRMWARE_VERSION));
            sb.append("?version=");
            sb.append(vid);
            sb.append("&firmKey=");
            sb.append(pid);
            sb.append("&firmType=");
            sb.append(keyType);
            sb.append("&status=");
            sb.append(mcuType);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new BaseStringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取最新固件信息报错");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                // No error code is checked, so any parsed reply goes to onSuccess.
                                // An empty body parses to null and is passed on as null. Only
                                // malformed JSON reaches the -300 branch.
                                FirmwareResponse response = new Gson().fromJson(responseStr, new TypeToken<FirmwareResponse>() {
                                }.getType());
                                callback.onSuccess(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 下载固件
     *
     */
    public static void downloadFirmware(int vid, String pid, String versionName, int macType, String macAddress) {
        // Sends a GET built from the firmware identity and the given MAC address, with nothing
        // reported back. Both callbacks are empty, so the caller cannot learn whether the request
        // succeeded.
        try {
            StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPIMDS, ServerConfig.DOWNLOAD_FIRMWARE));
            sb.append("?vid=");
            sb.append(vid);
            sb.append("&firmKey=");
            sb.append(pid);
            sb.append("&code=");
            sb.append(versionName);
            sb.append("&firmType=");
            sb.append(macType);
            sb.append("&phoneMac=");
            sb.append(macAddress);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new BaseStringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String responseStr, int id) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Pages a device's operating records by GET. The long start and end values and the page
     * numbers are appended as given, with no conversion or check here.
     */
    public static void getOpertingRecord(int did, long startDate, long endDate, int pageNo, int pageSize, final IDataCallBack<OperatingRecordResponse> callback) {
        try {
            StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPIMDS, ServerConfig.GET_OPERATING_RECORD));
            sb.append("?Did=");
            sb.append(did);
            sb.append("&startDate=");
            sb.append(startDate);
            sb.append("&endDate=");
            sb.append(endDate);
            sb.append("&pageNo=");
            sb.append(pageNo);
            sb.append("&pageSize=");
            sb.append(pageSize);
            OkHttpUtils.get()
                    .url(sb.toString())
                    .build()
                    .execute(new BaseStringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取插座开关记录报错");
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                // As with the firmware query, the reply goes to onSuccess without
                                // a code check. A reply carrying a server error still arrives as a
                                // success.
                                OperatingRecordResponse response = new Gson().fromJson(responseStr, new TypeToken<OperatingRecordResponse>() {
                                }.getType());
                                callback.onSuccess(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other methods, building and sending the request are not wrapped in try/catch. An
     * exception from the URL lookup or the OkHttpUtils setup therefore reaches the caller instead
     * of being printed.
     */
    public static void getPowerStatistics(int did, long startDate, long endDate, final IDataCallBack<PowerStatisticsResponse> callback) {
        StringBuffer sb = new StringBuffer(ServerConfig.getServerUrl(ServiceKeyType.PAPIMDS, ServerConfig.GET_POWER_STATISTICS));
        sb.append("?Did=");
        sb.append(did);
        sb.append("&startDate=");
        sb.append(startDate);
        sb.append("&endDate=");
        sb.append(endDate);
        OkHttpUtils.get()
                .url(sb.toString())
                .build()
                .execute(new BaseStringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        try {
                            callback.onError(-400, "获取插座电量统计报错");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        try {
                            // Any parseable body, including one that reports a server error, goes
                            // to onSuccess. An empty body yields a null response object.
                            PowerStatisticsResponse response = new Gson().fromJson(responseStr, new TypeToken<PowerStatisticsResponse>() {
                            }.getType());
                            callback.onSuccess(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onError(-300, "response=" + responseStr);
                        }
                    }
                });

    }

    /**
     * Saves a layout after stamping ModifyTime with the current local time in yyyy-MM-dd HH:mm:ss
     * form. The token and UID are also written onto the caller's request object.
     */
    public static void uploadLayoutContent(UploadLayoutReq uploadLayoutReq, final IDataCallBack<UploadResponse> callback) {
        try {
            uploadLayoutReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            uploadLayoutReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            Date date = new Date(System.currentTimeMillis());
            uploadLayoutReq.setModifyTime(dateFormat.format(date));
            L.i(TAG, "上传布局 uploadLayoutContent URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_UPDATELAYOUT) + " params=" + sGson.toJson(uploadLayoutReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(uploadLayoutReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_UPDATELAYOUT))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "上传布局失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int i) {
                            try {
                                L.i(TAG, "上传布局 uploadLayoutContent response" + responseStr);
                                Type type = new TypeToken<UploadResponse>() {
                                }.getType();
                                UploadResponse responseUtil = new Gson().fromJson(responseStr, type);
                                // Code 0 alone counts as success and data is not checked. On any
                                // other code, the server's own msg is passed to onError, unlike
                                // the fixed texts the other methods use.
                                if (responseUtil.getErrorCode() == 0) callback.onSuccess(responseUtil);
                                else
                                    callback.onError(responseUtil.getErrorCode(), responseUtil.getMsg());
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }

                        @Override
                        public void onAfter(int id) {
                            super.onAfter(id);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Downloads the saved layout that the request describes. Success needs both code 0 and
     * non-null data, so an empty layout on the server is reported through onError.
     */
    public static void downloadLayoutContent(DownloadLayoutReq downloadLayoutReq, final IDataCallBack<DownloadLayoutResponse> callback) {
        try {
            downloadLayoutReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            downloadLayoutReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "获取布局 downloadLayoutContent URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_DOWNLOADLAYOUT) + " params=" + sGson.toJson(downloadLayoutReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(downloadLayoutReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_DOWNLOADLAYOUT))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取布局失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取布局 downloadLayoutContent response" + responseStr);
                                Type type = new TypeToken<DownloadLayoutResponse>() {
                                }.getType();
                                DownloadLayoutResponse responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 && responseUtil.getData() != null)
                                    callback.onSuccess(responseUtil);
                                else
                                    callback.onError(responseUtil.getErrorCode(), "获取布局失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the background-image update without logging the request first. Success needs code 0
     * and non-null data.
     */
    public static void updateLayoutBgImage(UpdateLayoutBgImageReq updateLayoutBgImageReq, final IDataCallBack<UploadResponse> callback) {
        try {
            updateLayoutBgImageReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            updateLayoutBgImageReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            OkHttpUtils.postString()
                    .content(sGson.toJson(updateLayoutBgImageReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_UPDATELAYOUT_BG_IMAGE))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "上传图片失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int i) {
                            try {
                                L.i(TAG, "上传背景图片 updateLayoutBgImage response" + responseStr);
                                Type type = new TypeToken<UploadResponse>() {
                                }.getType();
                                UploadResponse responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 && responseUtil.getData() != null)
                                    callback.onSuccess(responseUtil);
                                else
                                    callback.onError(responseUtil.getErrorCode(), "上传图片失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads the layout's background image data. A transport failure logs its message twice,
     * once through L.e and once under TAG, after onError has run.
     */
    public static void downloadLayoutBgImage(DownloadLayoutBgImageReq downloadLayoutBgImageReq, final IDataCallBack<DownloadLayoutBgImageResponse> callback) {
        try {
            downloadLayoutBgImageReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            downloadLayoutBgImageReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, "下载背景图片 downloadLayoutBgImage URL=" + ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_DOWNLOADLAYOUT_BG_IMAGE) + " params=" + sGson.toJson(downloadLayoutBgImageReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(downloadLayoutBgImageReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_DOWNLOADLAYOUT_BG_IMAGE))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "下载布局背景图片失败");
                                L.e(e.getMessage());
                                L.i(TAG, "下载背景图片 downloadLayoutBgImage Exception" + e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "下载背景图片 downloadLayoutBgImage response" + responseStr);
                                Type type = new TypeToken<DownloadLayoutBgImageResponse>() {
                                }.getType();
                                DownloadLayoutBgImageResponse responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 && responseUtil.getData() != null)
                                    callback.onSuccess(responseUtil);
                                else callback.onError(responseUtil.getErrorCode(), "下载布局背景图片失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Downloads the lamp icon categories. As in the other layout calls, a code-0 reply without
     * data is treated as a failure.
     */
    public static void downloadLampIco(DownloadLampIcoReq downloadLampIcoReq, final IDataCallBack<DownloadLampIcoResponse> callback) {
        try {
            downloadLampIcoReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            downloadLampIcoReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            OkHttpUtils.postString()
                    .content(sGson.toJson(downloadLampIcoReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_DOWNLOAD_ICO))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "下载灯具分类信息失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "下载灯具分类信息 downloadLampIco response" + responseStr);
                                Type type = new TypeToken<DownloadLampIcoResponse>() {
                                }.getType();
                                DownloadLampIcoResponse responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 && responseUtil.getData() != null)
                                    callback.onSuccess(responseUtil);
                                else
                                    callback.onError(responseUtil.getErrorCode(), "下载灯具分类信息失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads line information, logging the URL and the request JSON. The reply class carries its
     * own error code, and code 0 alone is success.
     */
    public static void getLineInformation(LineInformationReq lineInformationReq, final IDataCallBack<LineInformationBean> callback){
        try {
            lineInformationReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            lineInformationReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            L.i(TAG, ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_GETLINEINFO)+"    LineInformationReq ="+sGson.toJson(lineInformationReq));
            OkHttpUtils.postString()
                    .content(sGson.toJson(lineInformationReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_GETLINEINFO))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "获取线路信息失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "获取线路信息 getLineInformation response"+responseStr);
                                Type type = new TypeToken<LineInformationBean>() {}.getType();
                                LineInformationBean responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 )
                                    callback.onSuccess(responseUtil);
                                else callback.onError(responseUtil.getErrorCode(), "获取线路信息失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a line rename with the token and UID attached. Code 0 alone counts as success, and the
     * parsed bean goes to the callback whole.
     */
    public static void updateLineInformation(UpdateLineInformationReq updateLineInformationReq, final IDataCallBack<UpdateLineInformationBean> callback){
        try {
            updateLineInformationReq.setToken(SeeTimeSmartSDK.getInstance().getAccessToken());
            updateLineInformationReq.setUID(SeeTimeSmartSDK.getInstance().getUid());
            OkHttpUtils.postString()
                    .content(sGson.toJson(updateLineInformationReq))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.PAPI, ServerConfig.CAPI_SPLC_UPDATELINENAME))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            try {
                                callback.onError(-400, "更新路线名称失败");
                                L.e(e.getMessage());
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }

                        @Override
                        public void onResponse(String responseStr, int id) {
                            try {
                                L.i(TAG, "更新路线名称 updateLineInformation response"+responseStr);
                                Type type = new TypeToken<UpdateLineInformationBean>() {}.getType();
                                UpdateLineInformationBean responseUtil = new Gson().fromJson(responseStr, type);
                                if (responseUtil.getErrorCode() == 0 )
                                    callback.onSuccess(responseUtil);
                                else callback.onError(responseUtil.getErrorCode(), "更新路线名称失败");
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onError(-300, "response=" + responseStr);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
