/*
 * Drives an infrared fan remote screen: it loads the fan's infrared code set, shows the matching
 * buttons, and sends the stored command for each tapped button through the SDK. onCreate binds the
 * views and listeners. initViews then reads the device and code set from the intent and applies
 * any code set already cached in SPUtils. onResume asks the server for a fresh code set unless
 * test mode is on, and a failed request falls back to that cache. handleBrandListData is the one
 * parse point: it fills the key-to-command map and the FANModel that controlDevice and the
 * settings and timing screens rely on.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeBrandModel;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.server.ServiceKeyType;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.DeviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

/**
 * 风扇控制的Activity
 */
public class FANControlActivity extends BaseControlActivity {
    public static final String TAG = "FANControlActivity";
    /**
     * Links the startActivityForResult call in the navigation bar handler to the check in
     * onActivityResult; only results carrying this code and RESULT_OK update the device model.
     */
    public static final int REQUEST_CODE = 1999;//红外设备跳转，用于处理从设置界面跳转到控制界面
    /**
     * Prefix for the SPUtils key holding the raw server response; the code set ID is appended, so
     * ID 12 is stored under "IR_GET_CODESET_DETAIL12".
     */
    public static final String IR_GET_CODESET_DETAIL = "IR_GET_CODESET_DETAIL";
    public static final String CONTROL_ACTIVITY = "CONTROL_ACTIVITY";
    public static final String MODEL_REFRESH = "MODEL_REFRESH";
    /**
     * Prefix for a second SPUtils entry, written in handleBrandListData, that holds the parsed
     * code set re-serialized to JSON and keyed by its own code set ID.
     */
    public static final String IR_CODE_KEY = "IR_CODE_KEY";
    public static final String FAN_STATE_POWER_STATE = "AC_STATE_POWER_STATE";
    public static final String AC_ONEKEY_MATCH_TEST = "AC_ONEKEY_MATCH_TEST";

    NavigationBar mNavBar;
    RelativeLayout mRlPower;
    RelativeLayout mRlClock;
    RelativeLayout mMode;
    RelativeLayout mSpeed;
    ImageView mSpeedAdd;
    ImageView mSpeedSub;
    private Vibrator vibrator;
    RelativeLayout mOscillation;
    LinearLayout mLlSpeed;
    ImageView mFan;

    ImageView mIvPower;
    ImageView mIvOscillation;
    ImageView mIvMode;
    ImageView mIvSpeed;

    /**
     * Maps command keys such as "power", "mode" or "fanspeed+" to command strings. It starts
     * empty, so controlDevice finds nothing until handleBrandListData replaces it.
     */
    private Map<String, String> mCodesetMaps = new HashMap<>();//码库集合
    private OgeInfraredCodeSet mOgeInfraredCodeSet;//当前的码库缓存的数据
    private OgeBrandModel mOgeBrandModel;//当前的品牌数据
    private OgeIRDeviceModel mOgeIRDeviceModel;//传递过来的红外设备的数据
    private OgeSwitchModel mSwitchModel;//开关数据
    private FANModel mFanModel;//风扇的model

    /**
     * Read from the "TestACControl" intent extra; when true, onResume skips the server request and
     * the screen uses only the cached or passed-in code set.
     */
    private boolean isTestACControl = false;


    /**
     * Looks up every control view by ID; it must run after setContentView and before
     * Oge_InitOnClick, which attaches listeners to these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlPower = (RelativeLayout) findViewById(R.id.rl_power);
        mRlClock = (RelativeLayout) findViewById(R.id.rl_clock);
        mFan = (ImageView) findViewById(R.id.fan);
        mOscillation = (RelativeLayout) findViewById(R.id.oscillation);
        mMode = (RelativeLayout) findViewById(R.id.mode);
        mSpeed = (RelativeLayout) findViewById(R.id.speed);
        mSpeedAdd = (ImageView) findViewById(R.id.speed_add);
        mSpeedSub = (ImageView) findViewById(R.id.speed_sub);
        mLlSpeed = (LinearLayout) findViewById(R.id.ll_speed);
        mIvPower = (ImageView) findViewById(R.id.iv_power);
        mIvOscillation = (ImageView) findViewById(R.id.iv_oscillation);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        mIvSpeed = (ImageView) findViewById(R.id.iv_speed);
    }

    /**
     * Routes every control to the shared onViewClicked, which tells them apart by view ID. mFan
     * gets a listener, but onViewClicked has no case for its ID, so a tap on it does nothing.
     */
    private void Oge_InitOnClick() {
        mRlPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mRlClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mOscillation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mSpeedAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mSpeedSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_control);
        // Order matters: views must exist before listeners are set, and initViews uses mNavBar,
        // mRlClock and the speed views.
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the settings or timing screen fetches the code
        // set again.
        if (!isTestACControl) {
            getCodeSetDetailFromServer();//请求并缓存对应的红外码库数据
        }
    }

    private void initViews() {
        isTestACControl = getIntent().getBooleanExtra("TestACControl", false);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Serves as the initial code set; a later handleBrandListData call replaces it if a cached
        // or fetched response parses.
        mOgeInfraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // The device from the base class, cast to a switch model. The code set is sent to it in
        // sendDataToDevice, and it is passed on to the timing screen.
        mSwitchModel=(OgeSwitchModel) mCommonDevice;
        setNavBarBackListener(mNavBar);
        mNavBar.setRightText("", ActivityCompat.getDrawable(this, R.drawable.icon_more_black));
        // The right-hand icon opens the settings screen with the current device, code set and
        // FANModel, and waits for a result under REQUEST_CODE.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, IRDeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                intent.putExtra("OgeInfraredCodeSet", mOgeInfraredCodeSet);
                intent.putExtra(FANControlActivity.TAG, mFanModel);
                L.e(TAG, "红外设备 控制传递到设置页面OgeIRDeviceModel= " + mOgeIRDeviceModel.toString());
                startActivityForResult(intent, FANControlActivity.REQUEST_CODE);
            }
        });
        // The timer button stays in its layout state unless the switch reports an infrared
        // attribute of exactly 7.
        if (mSwitchModel != null && mSwitchModel.getInfraredAttr() == 7) {
            mRlClock.setVisibility(View.VISIBLE);
        }
        if (mOgeIRDeviceModel.getCodesetID() == 0) {
            finish();
        }
        if (mSwitchModel == null) {
            finish();
        }
        // Applies the cached code set right away, so the buttons work before the network reply in
        // onResume arrives.
        doInitCodeSet();
        setBackgrounds();
    }

    /**
     * Gives each icon a pressed and a normal image; the first argument of each pair is the pressed
     * image.
     */
    private void setBackgrounds() {
        setBackground(R.drawable.power_on, R.drawable.power_off, mIvPower);
        setBackground(R.drawable.button_wsa_selected, R.drawable.button_wsa, mSpeedAdd);
        setBackground(R.drawable.button_wsr_selected, R.drawable.button_wsr, mSpeedSub);
        setBackground(R.drawable.fan_button_pan, R.drawable.fan_button_os_normal, mIvOscillation);
        setBackground(R.drawable.fan_button_model, R.drawable.fan_button_mode_normal, mIvMode);
        setBackground(R.drawable.fan_button_speed_selected, R.drawable.fan_button_speed_normal, mIvSpeed);
    }

    /**
     * Posts the code set ID with an empty version and compress style 4 as JSON to the IR API. The
     * reply is handled on the callback, not returned.
     */
    private void getCodeSetDetailFromServer() {
        GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();
        getInfraredCodeSetInfoBean.setCodeSetID(mOgeIRDeviceModel.getCodesetID());
        getInfraredCodeSetInfoBean.setCodeSetVersion("");
        getInfraredCodeSetInfoBean.setCompressStyle(4);
        String json = mGson.toJson(getInfraredCodeSetInfoBean);
        L.e(TAG, "GetInfraredCodeSetInfoBean url=" + ServerConfig.IR_GET_CODESET_DETAIL + " params=" + json);
        OkHttpUtils
                .postString()
                .content(mGson.toJson(getInfraredCodeSetInfoBean))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e(e.getMessage());
                        // On a network error, reuses the last stored response for this code set
                        // ID; if nothing is stored, the current state is left as it is.
                        String result = (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), "");
                        if (!TextUtils.isEmpty(result)) {
                            handleBrandListData(result);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.i(TAG, response);
                        // Parses first and caches afterwards. Any non-empty response is stored,
                        // even one with a non-zero error code, which handleBrandListData ignores.
                        handleBrandListData(response);
                        if (!TextUtils.isEmpty(response)) {
                            SPUtils.put(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), response);
                        }
                    }
                });

    }

    private void doInitCodeSet() {
        // Same key as getCodeSetDetailFromServer, so this reads whatever that method stored last
        // for this code set ID.
        String result = (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(result)) {
            handleBrandListData(result);
        }
    }

    /**
     * Does nothing unless the response parses and has error code 0 with data. Any exception, such
     * as malformed JSON, is printed and the previous state is kept.
     */
    private void handleBrandListData(String response) {
        try {
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> result = new Gson().fromJson(response, type);
            if (result.getErrorCode() == 0 && result.getData() != null) {
                OgeInfraredCodeSet ogeInfraredCodeSet = result.getData();
                if (ogeInfraredCodeSet == null) {
                    L.e(TAG, "获取码库时为空");
                    return;
                }
                mOgeInfraredCodeSet = ogeInfraredCodeSet;
                SPUtils.put(FANControlActivity.this, IR_CODE_KEY + mOgeInfraredCodeSet.getCodeSetID(), new Gson().toJson(mOgeInfraredCodeSet));
                // Replaces the whole command map, so keys missing from the new code set no longer
                // work in controlDevice.
                mCodesetMaps = mOgeInfraredCodeSet.parseDetailCommands();//解析码库
                mFanModel = parseFANModelFromCodeset(mOgeInfraredCodeSet);//解析出码库的Model
                boolean containsSpeed = mCodesetMaps.containsKey("fanspeed");//是否有风速
                boolean containsSpeedAdd = mCodesetMaps.containsKey("fanspeed+");//风扇增加
                boolean containsSpeedSub = mCodesetMaps.containsKey("fanspeed-");//风扇减小
                // Picks the speed controls. A non-empty "fanspeed" shows the single speed button.
                // Otherwise, non-empty "fanspeed+" and "fanspeed-" together show the add/subtract
                // pair. For example, if only "fanspeed+" is present, both controls are hidden.
                if (containsSpeed && !TextUtils.isEmpty(mCodesetMaps.get("fanspeed"))) {
                    mSpeed.setVisibility(View.VISIBLE);
                    mLlSpeed.setVisibility(View.GONE);
                } else if (containsSpeedAdd && !TextUtils.isEmpty(mCodesetMaps.get("fanspeed+")) && containsSpeedSub && !TextUtils.isEmpty(mCodesetMaps.get("fanspeed-"))) {
                    mSpeed.setVisibility(View.GONE);
                    mLlSpeed.setVisibility(View.VISIBLE);
                } else {
                    mSpeed.setVisibility(View.GONE);
                    mLlSpeed.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析码库信息
     */
    public FANModel parseFANModelFromCodeset(OgeInfraredCodeSet ogeInfraredCodeSet) {
        FANModel res = null;
        try {
            if (ogeInfraredCodeSet.getCompressType() == 0) {
                //未压缩
                res = new Gson().fromJson(ogeInfraredCodeSet.getOriginalCodeSet(), FANModel.class);
            } else {
                //已压缩
                res = new Gson().fromJson(ogeInfraredCodeSet.getCompressCodeSet(), FANModel.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            res = new FANModel();
        }
        return res;
    }

    /**
     * 发送数据到设备
     */
    public boolean controlDevice(String key) {
        if (mOgeInfraredCodeSet == null) {
            L.e(TAG, "当前的码库为空");
            return false;
        }
        String result = mCodesetMaps.get(key);
        L.i(TAG, "控制的key=" + key + " value=" + result);
        if (TextUtils.isEmpty(result)) return false;
        sendDataToDevice(result);
        return true;
    }

    /**
     * 发送指令到设备
     *
     * @param result 需要发送的code
     */
    private void sendDataToDevice(String result) {
        // Builds the outgoing code set from the current one. The command string always goes into
        // the compressed field, and the current compress type is copied with it.
        OgeInfraredCodeSet ogeInfraredCodeSet = mOgeInfraredCodeSet.getTobeSendCodeset();
        ogeInfraredCodeSet.setCompressType(mOgeInfraredCodeSet.getCompressType());
        ogeInfraredCodeSet.setCompressCodeSet(result);
        SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, ogeInfraredCodeSet, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                // Guards the toast, since building its text calls getErrorCode on the response
                // from the SDK.
                try {
                    ToastUtils.showDebug(activity, getString(R.string.ReuestError_failed) + response.getErrorCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.showDebug(activity, R.string.Show_msg_control_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copies only the appliance name, brand and model into the existing device object, so
        // later settings and timing screens get the edited values.
        if (resultCode == RESULT_OK && requestCode == FANControlActivity.REQUEST_CODE) {
            OgeIRDeviceModel ogeIRDeviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
            mOgeIRDeviceModel.setApplianceName(ogeIRDeviceModel.getApplianceName());
            mOgeIRDeviceModel.setBrandName(ogeIRDeviceModel.getBrandName());
            mOgeIRDeviceModel.setApplianceModel(ogeIRDeviceModel.getApplianceModel());
        }

    }

    /**
     * Handles event bus posts tagged MODEL_REFRESH. It updates the name and model in place and
     * ignores the event before mOgeIRDeviceModel is set.
     */
    @Subscriber(tag = MODEL_REFRESH)
    public void refreshModel(OgeIRDeviceModel ogeIRDeviceModel) {
        if (mOgeIRDeviceModel == null) return;
        mOgeIRDeviceModel.setApplianceName(ogeIRDeviceModel.getApplianceName());
        mOgeIRDeviceModel.setApplianceModel(ogeIRDeviceModel.getApplianceModel());
        mOgeIRDeviceModel.setApplianceName(ogeIRDeviceModel.getApplianceName());
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_power:
                // Pattern of a 50 ms wait then a 100 ms buzz; -1 means it does not repeat.
                vibrator.vibrate(new long[]{50, 100}, -1);
                // Tries "power" first and falls back to "poweroff"; the "no code" toast shows only
                // when neither key has a command.
                if (!controlDevice("power") && !controlDevice("poweroff")) {//无指令
                    ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.rl_clock:
                vibrator.vibrate(new long[]{50, 100}, -1);
                // The timer screen gets the switch, device and FANModel but not the code set.
                Intent intent = new Intent(this, IRTimingListActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mSwitchModel);
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                intent.putExtra(FANControlActivity.TAG, mFanModel);
                startActivity(intent);
                break;
            case R.id.speed:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("fanspeed")) {//无指令
                    ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.oscillation:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("oscillation")) {//无指令
                    ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.mode:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("mode")) {//无指令
                    ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.speed_add:
                vibrator.vibrate(new long[]{50, 100}, -1);
                // Falls back to the single "fanspeed" command when the code set has no "fanspeed+"
                // command; "speed_sub" below uses the same fallback.
                if (!controlDevice("fanspeed+")) {//无指令
                    if (!controlDevice("fanspeed")) {
                        ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                    }
                }
                break;
            case R.id.speed_sub:
                vibrator.vibrate(new long[]{50, 100}, -1);
                if (!controlDevice("fanspeed-")) {//无指令
                    if (!controlDevice("fanspeed")) {//无指令
                        ToastUtils.newToast(FANControlActivity.this, R.string.Show_msg_infrared_code_none);
                    }
                }
                break;
        }
    }


    /**
     * Wraps the two drawables in a selector so the ImageView changes image while pressed.
     */
    public void setBackground(int pressId, int unPressId, ImageView imageView) {
        imageView.setImageDrawable(DrawableUtils.createSelector(getResources().getDrawable(pressId), getResources().getDrawable(unPressId)));
    }


}
