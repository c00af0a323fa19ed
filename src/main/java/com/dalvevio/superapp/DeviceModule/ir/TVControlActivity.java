/*
 * Runs an infrared remote-control screen for a TV or set-top box whose codes are sent through a
 * switch device. onCreate binds the views, routes every fixed button to onViewClicked, and then
 * calls initViews, which reads the intent extras, builds the 3-column menu grid and loads any
 * cached codeset. onResume then refreshes the codeset from the server unless the screen is in test
 * mode. handleBrandListData is the single place that fills the shared state (mOgeInfraredCodeSet,
 * mCodesetMaps, mTVModel). Every button press goes through controlDevice, which looks up a key in
 * mCodesetMaps and, if a code is found, hands it to sendDataToDevice, which sends it through the
 * SDK.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.dalvevio.superapp.DeviceModule.ir.bean.TVModel;
import com.dalvevio.superapp.DeviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.DrawableUtils;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.util.DpUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.Subscriber;

public class TVControlActivity extends BaseControlActivity {

    /**
     * Serves as the log tag and also as the intent extra key under which mTVModel is passed to the
     * settings page.
     */
    public static final String TAG = "FANControlActivity";
    public static final String TV_STATE_POWER_STATE = "TV_STATE_POWER_STATE";
    /**
     * Used when the settings page is started; onActivityResult only applies the returned data when
     * the request code matches this value.
     */
    public static final int REQUEST_CODE = 1999;

    NavigationBar mNavBar;
    RelativeLayout mRlPower;
    RelativeLayout mRlClock;
    ImageView mIvVolUp;
    ImageView mIvVolDown;
    ImageView mIvProgramLast;
    ImageView mIvProgramNext;
    ImageView mIvControlLeft;
    ImageView mIvControlRight;
    ImageView mIvControlDown;
    ImageView mIvControlUp;
    ImageView mIvControlOk;
    RecyclerView mRv;
    List<ACMenuItem> mItems;
    CommonAdapter<ACMenuItem> mCommonAdapter;
    public static final String CONTROL_ACTIVITY = "CONTROL_ACTIVITY";
    public static final String MODEL_REFRESH = "MODEL_REFRESH";
    /**
     * Used as a prefix for the SPUtils cache key, with the codeset ID appended; for codeset 1234
     * the key is "IR_GET_CODESET_DETAIL1234". The raw server response is stored under this key.
     */
    public static final String IR_GET_CODESET_DETAIL = "IR_GET_CODESET_DETAIL";
    /**
     * Used as a prefix, with the codeset ID appended, for the key under which the parsed codeset
     * is re-serialized and stored.
     */
    public static final String IR_CODE_KEY = "IR_CODE_KEY";
    public static final String AC_ONEKEY_MATCH_TEST = "AC_ONEKEY_MATCH_TEST";
    /**
     * Set from the "TestACControl" extra. When it is true, onResume skips the server request, so
     * only cached data from doInitCodeSet is used.
     */
    private boolean isTestACControl = false;
    /**
     * Read from the "appliancetype" extra, which defaults to 2. A value of 1 gives the set-top-box
     * title; any other value shows the AV checkbox.
     */
    private int mAppliancetype;

    private Vibrator vibrator;
    //当前选择的打开哪个品牌
    private OgeInfraredCodeSet mOgeInfraredCodeSet;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    private OgeSwitchModel mSwitchModel;
    /**
     * Starts as an empty map so that lookups made before any data is loaded return null, and
     * controlDevice then returns false. handleBrandListData replaces it with the parsed
     * key-to-code map.
     */
    private Map<String, String> mCodesetMaps = new HashMap<>();
    private OgeBrandModel mOgeBrandModel;
    //与界面图标一一对应的数据
    private TVModel mTVModel;
    CheckBox mCbTvAv;

    /**
     * Must run after setContentView and before Oge_InitOnClick and initViews, because both of
     * those dereference these fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlPower = (RelativeLayout) findViewById(R.id.rl_power);
        mRlClock = (RelativeLayout) findViewById(R.id.rl_clock);
        mIvVolUp = (ImageView) findViewById(R.id.iv_vol_up);
        mIvVolDown = (ImageView) findViewById(R.id.iv_vol_down);
        mIvProgramLast = (ImageView) findViewById(R.id.iv_program_last);
        mIvProgramNext = (ImageView) findViewById(R.id.iv_program_next);
        mIvControlLeft = (ImageView) findViewById(R.id.iv_control_left);
        mIvControlRight = (ImageView) findViewById(R.id.iv_control_right);
        mIvControlDown = (ImageView) findViewById(R.id.iv_control_down);
        mIvControlUp = (ImageView) findViewById(R.id.iv_control_up);
        mIvControlOk = (ImageView) findViewById(R.id.iv_control_ok);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mCbTvAv = (CheckBox) findViewById(R.id.cb_tv_av);
    }

    /**
     * Every fixed control shares onViewClicked, which branches on the view id. The grid menu items
     * are handled separately by the adapter's item click listener set up in initViews.
     */
    private void Oge_InitOnClick() {
        mRlPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvVolUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvVolDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvProgramLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvProgramNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvControlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvControlRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvControlUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvControlDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mIvControlOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mCbTvAv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before binding, and listeners are attached
        // before initViews loads the cached data and builds the grid.
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_tv_control);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the foreground, including coming back from the settings or
        // timing pages, so the codeset is fetched again each time. Until the fetch completes, the
        // cached copy loaded in initViews keeps the buttons working.
        if (!isTestACControl) {
            getCodeSetDetailFromServer();
        }
    }

    private void initViews() {
        isTestACControl = getIntent().getBooleanExtra("TestACControl", false);
        mAppliancetype = getIntent().getIntExtra("appliancetype", 2);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mOgeInfraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // mCommonDevice comes from BaseControlActivity. It is cast to the switch model through
        // which every infrared code is sent, and it is also passed on to the timing page and to
        // the digit dialog.
        mSwitchModel = (OgeSwitchModel) mCommonDevice;

        setNavBarBackListener(mNavBar);
        if (mAppliancetype == 1) {
            mNavBar.setText(getString(R.string.Infrared_SetTopBox_study_list_title));
        } else {
            mCbTvAv.setVisibility(View.VISIBLE);
        }

        // The order of these menu items must match the position cases in the item click listener
        // below, because the listener maps each position to a command key.
        mItems = ACMenuItem.creatTVControlMenus(this);
        mNavBar.setRightText("", ActivityCompat.getDrawable(this, R.drawable.icon_more_black));
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到设置页面
                Intent intent = new Intent(activity, IRDeviceSettingActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                intent.putExtra("OgeInfraredCodeSet", mOgeInfraredCodeSet);
                intent.putExtra(TAG, mTVModel);
                L.e(TAG, "红外设备 控制传递到设置页面OgeIRDeviceModel= " + mOgeIRDeviceModel.toString());
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        // A codeset ID of 0, or no switch model, means there is nothing to fetch or nothing to
        // send through, so the screen is asked to close.
        if (mOgeIRDeviceModel.getCodesetID() == 0) {
            finish();
        }

        if (mSwitchModel == null) {
            finish();
        }


        mCommonAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_ac_menu, mItems) {
            @Override
            protected void convert(ViewHolder holder, ACMenuItem t, int position) {

                // The item at position 7 gets no text or icon bound, and the click listener has no
                // case for it, so it keeps the layout's defaults and does nothing when tapped.
                if (position != 7) {
                    holder.setText(R.id.iv_menu_text, t.getText());
                    holder.setImageResource(R.id.iv_menu_icon, t.getResId());
                }

            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                boolean result;
                // Each position maps to one command key. When the key has no code in the loaded
                // codeset, a "no infrared code" toast is shown instead.
                switch (position) {
                    //menu
                    case 0:
                        // In this vibrate pattern the device waits 50 ms and then vibrates for 100
                        // ms; a repeat index of -1 means the pattern plays once.
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("menu");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 1:
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("favourite");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 2:
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("mute");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 3:
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("recall");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 4:
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("back");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 5:
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("track");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                    case 6:
                        //123
                        TVDigitalMenuDialog tvDigitalMenuDialog = new TVDigitalMenuDialog(TVControlActivity.this, TVControlActivity.this, mOgeInfraredCodeSet, mCodesetMaps, mSwitchModel);
                        tvDigitalMenuDialog.show();
                        break;
                    case 8:
                        //SLEEP
                        vibrator.vibrate(new long[]{50, 100}, -1);
                        result = controlDevice("sleep");
                        if (!result) {
                            ToastUtils.newToast(TVControlActivity.this, R.string.Show_msg_infrared_code_none);
                        }
                        break;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Three columns, so the menu items are laid out in rows of three.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mCommonAdapter);
        // Loading the cached codeset here, before the first onResume, lets the buttons send codes
        // right away, even when the network request later fails or is skipped in test mode.
        doInitCodeSet();
        setBackgrounds();
    }

    private void setBackgrounds() {
        setBackground(R.drawable.tv_normal,R.drawable.tv_selected,mCbTvAv);
    }

    //获取码库详细数据
    private void getCodeSetDetailFromServer() {
        // The request carries the device's codeset ID, an empty version string and compress style
        // 4, which is sent as is.
        GetInfraredCodeSetInfoBean req = new GetInfraredCodeSetInfoBean();
        req.setCodeSetID(mOgeIRDeviceModel.getCodesetID());
        req.setCodeSetVersion("");
        req.setCompressStyle(4);
        L.e(TAG, "GetInfraredCodeSetInfoBean url=" + ServerConfig.IR_GET_CODESET_DETAIL + " params=" + mGson.toJson(req));
        String url = ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL);
        OkHttpUtils.postString()
                .content(mGson.toJson(req))
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        L.e(e.getMessage());
                        // On a network error, it falls back to the last response cached for the
                        // same codeset ID. If nothing is cached, the current state is left
                        // unchanged.
                        String json = (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), "");
                        if (!TextUtils.isEmpty(json)) handleBrandListData(json);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.i(TAG, response);
                        // The response is parsed first and then cached whenever it is non-empty. A
                        // cached body with a non-zero error code would be ignored again by
                        // handleBrandListData on a later fallback.
                        handleBrandListData(response);
                        if (!TextUtils.isEmpty(response))
                            SPUtils.put(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), response);
                    }
                });
    }

    private void doInitCodeSet() {
        // Reads the response cached under the same key that getCodeSetDetailFromServer writes to.
        // An empty string means nothing has been cached yet.
        String json = (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL + mOgeIRDeviceModel.getCodesetID(), "");
        if (!TextUtils.isEmpty(json)) handleBrandListData(json);
    }

    /**
     * The generic TypeToken keeps the OgeInfraredCodeSet type argument, so Gson can build the
     * nested data object. Malformed JSON throws, the exception is caught, and the previous
     * codeset, map and model stay as they were.
     */
    private void handleBrandListData(String json) {
        try {
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> getInfraredCodeSetInfoBeanBaseIRCodeResultBean = new Gson().fromJson(json, type);
            // State is updated only when the error code is 0 and data is present. Any other
            // response leaves the codes that are already loaded in use.
            if (getInfraredCodeSetInfoBeanBaseIRCodeResultBean.getErrorCode() == 0 && null != getInfraredCodeSetInfoBeanBaseIRCodeResultBean.getData()) {
                mOgeInfraredCodeSet = getInfraredCodeSetInfoBeanBaseIRCodeResultBean.getData();
                if (mOgeInfraredCodeSet == null) {
                    L.e(TAG, "获取码库时为空");
                    return;
                }
                SPUtils.put(this, IR_CODE_KEY + mOgeInfraredCodeSet.getCodeSetID(), new Gson().toJson(mOgeInfraredCodeSet));
                // The command map and the TV model are both rebuilt from the same new codeset, so
                // a key lookup and the model passed to settings always come from the same data.
                mCodesetMaps = mOgeInfraredCodeSet.parseDetailCommands();
                mTVModel = parseFANModelFromCodeset(mOgeInfraredCodeSet);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks which JSON field to parse by compress type: 0 parses the original codeset, and any
     * other value parses the compressed codeset. If parsing throws, it returns an empty TVModel
     * rather than propagating the error.
     */
    public TVModel parseFANModelFromCodeset(OgeInfraredCodeSet codeset) {

        try {
            int compressType = codeset.getCompressType();
            TVModel model;
            if (compressType == 0) {
                // 没有被压缩
                model = new Gson().fromJson(codeset.getOriginalCodeSet(), TVModel.class);
            } else {
                // 被压缩
                model = new Gson().fromJson(codeset.getCompressCodeSet(), TVModel.class);
            }
            return model;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return new TVModel();
    }

    /**
     * 依据命令参数进行红外开关的控制
     *
     * @return 是否找到并发送了对应的码值
     */
    public boolean controlDevice(String key) {
        // Until a codeset has been loaded from the cache or the server, every key fails here and
        // the caller shows the "no code" toast.
        if (mOgeInfraredCodeSet == null) {
            L.e(TAG, "当前的码库为空");
            return false;
        }

        String value = mCodesetMaps.get(key);
        L.i(TAG, "控制的key=" + key + " value=" + value);
        // A missing key and an empty code string are treated the same way. For example, a codeset
        // without "vol+" returns false, and only then does the caller show its toast.
        if (TextUtils.isEmpty(value)) {
            // 找不到数据
            return false;
        }
        // A true result only means the code was handed to the SDK. Whether sending succeeded is
        // reported later and asynchronously through the callback in sendDataToDevice.
        sendDataToDevice(value);

        return true;
    }

    private void sendDataToDevice(String value) {
        // The outgoing codeset keeps the loaded codeset's compress type, and its compressed
        // codeset field is replaced with the single command value, so only this one key's code is
        // sent.
        OgeInfraredCodeSet tobeSendCodeset = mOgeInfraredCodeSet.getTobeSendCodeset();
        tobeSendCodeset.setCompressType(mOgeInfraredCodeSet.getCompressType());
        tobeSendCodeset.setCompressCodeSet(value);
        // The callback runs after the request completes. Errors show the failure text with the
        // response's error code appended, timeouts show a timeout message, and success needs no
        // further action.
        SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, tobeSendCodeset, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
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
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    OgeIRDeviceModel sOgeIRDeviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
                    mOgeIRDeviceModel.setApplianceName(sOgeIRDeviceModel.getApplianceName());
                    mOgeIRDeviceModel.setBrandName(sOgeIRDeviceModel.getBrandName());
                    mOgeIRDeviceModel.setApplianceModel(sOgeIRDeviceModel.getApplianceModel());
                    break;
                default:
                    break;
            }
        }
    }

    @Subscriber(tag = MODEL_REFRESH)
    public void refreshModel(OgeIRDeviceModel model) {
        if (mOgeIRDeviceModel == null) return;
        mOgeIRDeviceModel.setApplianceName(model.getApplianceName());
        mOgeIRDeviceModel.setApplianceModel(model.getApplianceModel());
    }

    public void onViewClicked(View view) {
        boolean b;
        // Every branch except the timing page and the AV checkbox vibrates and then sends one
        // command key; when no code exists for that key, a toast is shown.
        switch (view.getId()) {
            case R.id.iv_control_down:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("down");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_control_left:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("left");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_control_ok:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("ok");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }

                break;
            case R.id.iv_control_right:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("right");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }

                break;
            case R.id.iv_control_up:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("up");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_program_last:  //上一频道
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("ch-");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_program_next://下一频道
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("ch+");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_vol_down:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("vol-");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.iv_vol_up:
                vibrator.vibrate(new long[]{50, 100}, -1);
                b = controlDevice("vol+");
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            // Opens the timing list for this appliance, passing the switch and IR device models;
            // no infrared code is sent.
            case R.id.rl_clock:     //定时
                vibrator.vibrate(new long[]{50, 100}, -1);
                Intent intent = new Intent(this, IRTimingListActivity.class);
                intent.putExtra("OgeCommonDeviceModel", mSwitchModel);
                intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                startActivity(intent);
                break;
            case R.id.rl_power:     //电源
                vibrator.vibrate(new long[]{50, 100}, -1);
                // Tries the "power" code first and falls back to "poweroff" only when that is
                // missing. The toast appears only if neither key has a code.
                b = controlDevice("power");
                if (!b) {
                    b = controlDevice("poweroff");
                }
                if (!b) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
            case R.id.cb_tv_av:
                // 仅在前一个码值不存在时才尝试 audio_model
                if (!controlDevice("tv_normal/radio") && !controlDevice("audio_model")) {
                    ToastUtils.newToast(this, R.string.Show_msg_infrared_code_none);
                }
                break;
        }
    }
    //初始化背景选择器
    public void setBackground(int normalResId, int selectedResId, CompoundButton compoundBtn) {
        Drawable normalDrawable = getResources().getDrawable(normalResId);
        Drawable selectedDrawable = getResources().getDrawable(selectedResId);
        // Both image states are drawn as a square 54 dp on each side, converted to pixels for the
        // current screen.
        int pxSize = (int) DpUtil.dp2px(this, 54.0F);

        // 获取选择器
        StateListDrawable selector = DrawableUtils.createSelector(normalDrawable, selectedDrawable);
        // 设置选择器的边界（确保正确显示）
        selector.setBounds(0, 0, pxSize, pxSize);
        // 使用 setCompoundDrawables 方法设置顶部绘制
        compoundBtn.setCompoundDrawables(null, selector, null, null);
    }
}
