/*
 * Drives an infrared air-conditioner remote screen. The screen keeps one ACState (power, mode,
 * temperature, fan speed, swing). Each button press changes that state, looks up the matching IR
 * value in the current code set, sends it through the SDK and redraws the display. The code set
 * detail is applied from SharedPreferences at the end of initViews. Outside test mode it is also
 * fetched again from the server on every onResume, and both paths go through handleBrandListData,
 * which replaces mOgeInfraredCodeSet. In test mode (the TestACControl extra) there is no server
 * refresh, and the right nav button saves the code set as a new IR device instead of opening
 * settings.
 */
package com.dalvevio.superapp.DeviceModule.ir;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.ObjectSaveUtils;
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
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.DeviceModule.ir.timing.IRTimingListActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomRenameDialog;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.accontrol.ACCircleMenuLayout;
import com.dalvevio.uilib.accontrol.ACState;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ACControlActivity extends BaseControlActivity {
    private static final String TAG = "ACControlActivity";
    /**
     * Prefix of the ObjectSaveUtils key for the saved ACState. The full key is this prefix + user
     * uid + "_" + code set ID, and the same key is used for reading in initViews and for writing
     * in controlDevice.
     */
    public static final String  CONTROL_ACTIVITY="CONTROL_ACTIVITY";
    /**
     * Prefix of the SharedPreferences key holding the raw code set detail JSON, followed by the
     * code set ID. Written by a successful server response and read by doInitCodeSet and by the
     * network error fallback.
     */
    public static final String  IR_GET_CODESET_DETAIL="IR_GET_CODESET_DETAIL";
    /**
     * Prefix of the SharedPreferences key under which handleBrandListData stores the parsed code
     * set re-serialized as JSON, followed by its code set ID.
     */
    public static final String  IR_CODE_KEY="IR_CODE_KEY";
    /**
     * Request code for the settings screen; onActivityResult only copies data back for this code.
     */
    public static final int REQUEST_CODE = 1999;

    private OgeInfraredCodeSet mOgeInfraredCodeSet;//码库
    private OgeIRDeviceModel    mOgeIRDeviceModel;//红外设备
    /**
     * Cast of the base class's mCommonDevice; every IR send goes to this switch, and initViews
     * finishes the activity when it is null.
     */
    private OgeSwitchModel      mSwitchModel;//设备model

    NavigationBar                   mNavBar;
    ACCircleMenuLayout              mACCircleMenuLayout;
    RelativeLayout mRlAcCircle;
    RecyclerView mRv;
    TextView mTvDisplayWendu;
    ImageView mIvDisplayMode;
    ImageView mIvDisplayFanspeed;
    ImageView mIvDisplaySwing;
    ImageView mIvDisplaySwingLeft;
    ImageView mIvPower;
    TextView mTvPower;
    RelativeLayout mRlPower;
    /**
     * Backs the three-column grid; the click handler switches on list position, so positions 0 to
     * 5 must keep their order, and after the type 1 removals only positions 0 to 2 remain.
     */
    List<ACMenuItem>                mItems;
    private Vibrator                vibrator;
    CommonAdapter<ACMenuItem> mCommonAdapter;
    /**
     * Single state object shared by the grid, the circle menu, the power button and the swing
     * toggles; each handler mutates it in place before sending.
     */
    private ACState                 acstate;
    private boolean isTestACControl =false;//是否是测试空调控制
    public static final String AC_ONEKEY_MATCH_TEST="AC_ONEKEY_MATCH_TEST";
    /**
     * Prefix of the SharedPreferences key for the last power flag, followed by the appliance ID;
     * written by onViewClicked and read only when no saved ACState exists.
     */
    public static final String AC_STATE_POWER_STATE="AC_STATE_POWER_STATE";
    /**
     * Event bus tag that routes device model updates to refreshModel.
     */
    public static final String MODEL_REFRESH = "MODEL_REFRESH";
    private  OgeBrandModel mOgeBrandModel; //测试空调控制传过来的品牌

    RelativeLayout mRlClock;

    /**
     * Must run after setContentView and before initViews, because initViews and the click
     * listeners use these view fields.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mACCircleMenuLayout = (ACCircleMenuLayout) findViewById(R.id.acmenu);
        mRlAcCircle = (RelativeLayout) findViewById(R.id.rl_ac_circle);
        mRv = (RecyclerView) findViewById(R.id.rv);
        mTvDisplayWendu = (TextView) findViewById(R.id.tv_display_wendu);
        mIvDisplayMode = (ImageView) findViewById(R.id.iv_display_mode);
        mIvDisplayFanspeed = (ImageView) findViewById(R.id.iv_display_fanspeed);
        mIvDisplaySwing = (ImageView) findViewById(R.id.iv_display_swing);
        mIvDisplaySwingLeft = (ImageView) findViewById(R.id.iv_display_swing_left);
        mIvPower = (ImageView) findViewById(R.id.iv_power);
        mTvPower = (TextView) findViewById(R.id.tv_power);
        mRlPower = (RelativeLayout) findViewById(R.id.rl_power);
        mRlClock = (RelativeLayout) findViewById(R.id.rl_clock);
    }
    /**
     * Routes the power row to onViewClicked and the clock row to onViewClockClicked.
     */
    private void Oge_InitOnClick() {
        mRlPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
        mRlClock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClockClicked();
            }
        });
    }
    /**
     * Order matters: the layout is set, then views are bound, listeners attached and finally
     * initViews reads the intent and builds the state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ac_control);
        Oge_InitBind();
        Oge_InitOnClick();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // In test mode the code set comes whole from the intent, so no server refresh is made.
        if(!isTestACControl) {
            getCodeSetDetailFromServer();
        }
    }

    /**
     * True when the code set's key code type is 1; then the fan and swing displays stay hidden,
     * because updateUIState only toggles them when this is false.
     */
    private boolean isV1=false;
    /**
     * Reads the intent extras, prepares the device model and nav bar for test or normal mode,
     * restores or creates the ACState, wires the grid and circle menu, and finally applies the
     * cached code set detail.
     */
    private void initViews() {
        isTestACControl =getIntent().getBooleanExtra("TestACControl",false);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        mOgeInfraredCodeSet = (OgeInfraredCodeSet) getIntent().getSerializableExtra("OgeInfraredCodeSet");

        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        mSwitchModel = (OgeSwitchModel) mCommonDevice;
       setNavBarBackListener(mNavBar);

        // Full control menu; the grid click switch expects mode at 0, fixed modes at 1 and 2, fan
        // speed at 3 and the two swing buttons at 4 and 5.
        mItems = ACMenuItem.createControlMenus(this);

        if(isTestACControl) {
            boolean isUserDiyHandlMathcSearchPid4Skip = (boolean) SPUtils.get(this, AC_ONEKEY_MATCH_TEST, false);
            Object o = getIntent().getSerializableExtra("OgeInfraredCodeSet");
            //初始化mOgeBrandModel  mOgeIRDeviceModel
            mOgeBrandModel = (OgeBrandModel) getIntent().getSerializableExtra("BrandItem");

            // Test mode has no saved IR device, so one is built from the code set's ID and version
            // with the fixed appliance type 7 and the current device's ID.
            mOgeIRDeviceModel = new OgeIRDeviceModel();
            mOgeIRDeviceModel.setCodesetID(mOgeInfraredCodeSet.getCodeSetID());
            mOgeIRDeviceModel.setApplianceType(7);
            mOgeIRDeviceModel.setDeviceID(mCommonDevice.getDeviceID());
            mOgeIRDeviceModel.setCodeSetVersion(mOgeInfraredCodeSet.getCodeSetVersion());
            // When a key extra is given, the compressed code set is read from SharedPreferences
            // under that key, but only fills the code set if it has none yet.
            String code_key=getIntent().getStringExtra("OgeInfraredCodeSet_KEY");
            if(!TextUtils.isEmpty(code_key)) {
                String code = (String) SPUtils.get(activity, code_key, "");
                if(TextUtils.isEmpty(mOgeInfraredCodeSet.getCompressCodeSet())){
                    mOgeInfraredCodeSet.setCompressCodeSet(code);
                }
            }

            //初始化navibar
            mNavBar.setRightText(getString(R.string.AddTimerView_Save_Btn));
            // Key code type 1 drops positions 5, 4 and 3 in descending order so each removal
            // leaves the lower indexes in place; removing 3 first would shift the old item 4 down
            // to 3 and remove the wrong items.
            if(mOgeInfraredCodeSet.getKeyCodeType()==1){
                mItems.remove(5);
                mItems.remove(4);
                mItems.remove(3);
                isV1 =true;
                mIvDisplayFanspeed.setVisibility(View.GONE);
                mIvDisplaySwing.setVisibility(View.GONE);
                mIvDisplaySwingLeft.setVisibility(View.GONE);
            }else{
                isV1=false;
            }
            // In test mode the right button opens a rename dialog prefilled with the brand name
            // and saves the built device under the entered name.
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CustomRenameDialog customRenameDialog = new CustomRenameDialog(activity);
                    if(mOgeBrandModel!=null) {
                        customRenameDialog.getEditText().setText(mOgeBrandModel.getCurrentLangBrandName(activity));
                    }
                    customRenameDialog.getEditText().setHint(R.string.Infrared_setting_Goods_Name_None);
                    customRenameDialog.setPositiveButton(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            customRenameDialog.dismisss();
                            // The dialog is already dismissed at this point; when validHostName
                            // returns true the save stops here without a request.
                            if (BaseCompatActivity.validHostName(activity, customRenameDialog.getEditText())) return;
                            closeInputMethod(customRenameDialog.getEditText());
                            mOgeIRDeviceModel.setApplianceName(customRenameDialog.getText().trim());
                            //保存到服务器
                            SeeTimeSmartSDK.addIRDevice(mOgeIRDeviceModel,new DefaultResponseCallback(){
                                @Override
                                public void before(IRequest request) {
                                    super.before(request);
                                    showProgressLayer(R.string.Show_msg_hold_on);
                                }

                                @Override
                                public void error(IRequest request, IResponse response) {
                                    super.error(request, response);
                                    closeProgressLayer();
                                }

                                @Override
                                public void timeout(IRequest request) {
                                    super.timeout(request);
                                    closeProgressLayer();
                                }

                                @Override
                                public void success(IRequest request, IResponse response) {
                                    super.success(request, response);
                                    closeProgressLayer();
                                    //通知添加红外设备成功
                                    EventBus.getDefault().post(Integer.valueOf(4), "com.dalvevio.datamanager.PAGE_EVENT_TAG_ADD_IR_DEVICE_SUCCESS");
                                    finish();

                                }

                                @Override
                                public void after(IRequest request) {
                                    super.after(request);
                                }
                            });
                        }
                    });
                }
            });
            // The timer entry is hidden in test mode.
            mRlClock.setVisibility(View.GONE);
        }else{
            // Normal mode: the right icon opens the device settings screen for a result.
            mNavBar.setRightText("", ActivityCompat.getDrawable(this, R.drawable.icon_more_black));
            mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, IRDeviceSettingActivity.class);
                    intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
                    intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
                    // Clears the detail commands on the activity's own code set object before it
                    // is put into the intent, so the field stays cleared after the settings screen
                    // is opened.
                    mOgeInfraredCodeSet.setDetailCommands(null);//码库清空
                    intent.putExtra("OgeInfraredCodeSet", mOgeInfraredCodeSet);
                    L.e(TAG,"红外设备 控制传递到设置页面OgeIRDeviceModel= "+mOgeIRDeviceModel.toString());
                    startActivityForResult(intent, REQUEST_CODE);
                }
            });
            if(mSwitchModel!=null){
                // The timer row is shown only when the switch's infrared attribute is 7; otherwise
                // it keeps its layout visibility.
                if(mSwitchModel.getInfraredAttr()==7){
                    mRlClock.setVisibility(View.VISIBLE);
                }
            }
        }

        // A code set ID of 0 is replaced by the fixed value 13380 before any cache key or request
        // is built from it.
        if(mOgeIRDeviceModel.getCodesetID()==0){
            mOgeIRDeviceModel.setCodesetID(13380);
        }
        // finish only schedules closing; the rest of this method still runs after it.
        if(mSwitchModel==null){
            finish();
        }
        // Restores the state saved by controlDevice for this user and code set ID.
        acstate= (ACState) ObjectSaveUtils.readObject(this, CONTROL_ACTIVITY + SeeTimeSmartSDK.getInstance().getUid() + "_" + mOgeIRDeviceModel.getCodesetID());
        // With no saved state, power comes from the stored flag (default 0) and mode starts at 0.
        if(acstate==null){
            acstate = new ACState();
            int power = (int) SPUtils.get(this,AC_STATE_POWER_STATE+mOgeIRDeviceModel.getApplianceID(),0);
            acstate.setPower(  power);
            acstate.setMode(0);
        }
        updateUIState();
        // Binds each menu item's text and icon into the grid cell.
        mCommonAdapter = new CommonAdapter<ACMenuItem>(this, R.layout.rv_item_ac_menu, mItems) {
            @Override
            protected void convert(ViewHolder holder, ACMenuItem acMenuItem, int position) {
                holder.setText(R.id.iv_menu_text, acMenuItem.getText());
                holder.setImageResource(R.id.iv_menu_icon, acMenuItem.getResId());
            }
        };
        mCommonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int pos) {
                // Any grid press turns power on and resets a temperature outside 16 to 30 to 16;
                // for example a fresh state with temperature 0 is sent as 16.
                acstate.setPower(1);
                if (acstate.getTemperature() < 16 || acstate.getTemperature() > 30) {
                    acstate.setTemperature(16);
                }
                switch (pos) {
                    case 0:
                        // Mode cycles 1 to 5 and wraps; for example 0 goes to 1, 2 to 3 and 5 back
                        // to 1.
                        acstate.setMode(acstate.getMode() + 1 <= 5 ? acstate.getMode() + 1 : 1);
                        if (acstate.getTemperature() == 0) {
                            acstate.setTemperature(16);
                        }
                        break;
                    case 1:
                        // Positions 1 and 2 jump straight to mode 2 and mode 3.
                        acstate.setMode(2);

                        break;
                    case 2:
                        acstate.setMode(3);
                        break;
                    case 3:
                        // Mode 0 is promoted to mode 2 before fan or swing changes are sent.
                        if (acstate.getMode() == 0) {
                            acstate.setMode(2);
                        }
                        // Fan speed cycles 0 to 3 and wraps; for example 3 goes back to 0.
                        acstate.setFanSpeed(acstate.getFanSpeed() + 1 <= 3 ? acstate.getFanSpeed() + 1 : 0);
                        break;
                    case 4:
                        if (acstate.getMode() == 0) {
                            acstate.setMode(2);
                        }
                        // Code sets with the marker pattern use dedicated toggle keys; the return
                        // skips controlDevice, so this press does not save the state object.
                        if(acstate.isContainsStar()){
                            controlUpDownSwing();return;
                        }
                        // Swing values 1 and 3 carry the up-down flag and 2 and 3 the left-right
                        // flag, as in controlUpDownSwing; this flips the up-down flag: 0 and 1
                        // swap, 2 and 3 swap.
                        if (acstate.getSwing() == 0) {
                            acstate.setSwing(1);
                        } else if (acstate.getSwing() == 2) {
                            acstate.setSwing(3);
                        } else if (acstate.getSwing() == 1) {
                            acstate.setSwing(0);
                        } else if (acstate.getSwing() == 3) {
                            acstate.setSwing(2);
                        }

                        break;
                    case 5:
                        if (acstate.getMode() == 0) {
                            acstate.setMode(2);
                        }
                        if(acstate.isContainsStar()){
                            controlLeftRightSwing();return;
                        }
                        // Flips the left-right flag: 0 and 2 swap, 1 and 3 swap.
                        if (acstate.getSwing() == 0) {
                            acstate.setSwing(2);
                        } else if (acstate.getSwing() == 1) {
                            acstate.setSwing(3);
                        } else if (acstate.getSwing() == 2) {
                            acstate.setSwing(0);
                        } else if (acstate.getSwing() == 3) {
                            acstate.setSwing(1);
                        }

                        break;
                }
                // Sends the new state and saves it; the display is redrawn inside
                // sendDataToDevice.
                controlDevice(acstate);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Three columns, so the six full menu items fill two rows and the three remaining after
        // removal fill one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mCommonAdapter);

        // A circle menu position sets the temperature to pos + 16; for example position 10 gives
        // 26°.
        mACCircleMenuLayout.setOnMenuItemClickListener(new ACCircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClicked(View view, ACCircleMenuLayout.MenuItem item, int pos) {
                L.i(TAG, "mACCircleMenuLayout itemClicked pos=" + pos);
                // Modes 1 and 4 refuse temperature changes with a toast and send nothing.
                if (acstate.getMode() == 1 || acstate.getMode() == 4) {
                    ToastUtils.show(activity, getString(R.string.Infrared_study_section4_row0)+","+getString(R.string.Infrared_study_section2_row3)+getString(R.string.Infrared_study_no_support_temp));
                } else {
                    if (acstate.getMode() == 0) {
                        acstate.setMode(2);
                    }
                    acstate.setTemperature(pos + 16);
                    acstate.setPower(1);
                    mACCircleMenuLayout.setItemSelectedByPostion(pos);
                    mACCircleMenuLayout.notifyDataSetChanged();
                    controlDevice(acstate);
                }
            }
        });

        // Applies the cached detail right away so controls work before any server reply arrives.
        doInitCodeSet();
    }

    /**
     * Posts the code set ID as JSON. On success the body is parsed and any non-empty body is
     * cached under the code set ID. On error the cached JSON is parsed instead, if there is one.
     */
    private void getCodeSetDetailFromServer() {
            GetInfraredCodeSetInfoBean requestBean = new GetInfraredCodeSetInfoBean();
            requestBean.setCodeSetID(mOgeIRDeviceModel.getCodesetID());
            // Empty version and compress style 4 are the request values this screen always sends.
            requestBean.setCodeSetVersion("");
            requestBean.setCompressStyle(4);
            L.e(TAG, "GetInfraredCodeSetInfoBean url=" + ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL) + " params=" + mGson.toJson(requestBean));
            OkHttpUtils.postString()
                    .content(mGson.toJson(requestBean))
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .url(ServerConfig.getServerUrl(ServiceKeyType.IRAPI, ServerConfig.IR_GET_CODESET_DETAIL))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            L.e(e.getMessage());
                            String json= (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL+mOgeIRDeviceModel.getCodesetID(), "");
                            if(!TextUtils.isEmpty(json)) {
                                handleBrandListData(json);
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            L.i(TAG,response);
                            handleBrandListData(response);
                            if(!TextUtils.isEmpty(response)){
                                SPUtils.put(activity,IR_GET_CODESET_DETAIL+mOgeIRDeviceModel.getCodesetID(),response);
                            }
                        }
                    });
        }
        /**
         * Parses the cached code set detail; nothing happens when no cache exists.
         */
        private void doInitCodeSet() {
            String code= (String) SPUtils.get(activity, IR_GET_CODESET_DETAIL+mOgeIRDeviceModel.getCodesetID(), "");
            if(!TextUtils.isEmpty(code)) {
                handleBrandListData(code);
            }
        }

    /**
     * Only error code 0 with non-null data replaces mOgeInfraredCodeSet; any exception during
     * parsing or the checks is printed and ignored.
     */
    private void handleBrandListData(String response) {
        try{
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> responseBean = new Gson().fromJson(response, type);
            if(responseBean.getErrorCode()==0){
                if(responseBean.getData()!=null) {
                    mOgeInfraredCodeSet = responseBean.getData();
                    if (mOgeInfraredCodeSet != null) {
                        SPUtils.put(this,IR_CODE_KEY+mOgeInfraredCodeSet.getCodeSetID(),new Gson().toJson(mOgeInfraredCodeSet));
                    }
                    // The marker pattern in the compressed codes switches swing presses to
                    // controlUpDownSwing and controlLeftRightSwing.
                    if( mOgeInfraredCodeSet.getCompressCodeSet().contains("*_*_*_u0_*_*")){
                        acstate.setContainsStar(true);
                    }else{
                        acstate.setContainsStar(false);
                    }
                    if(mOgeInfraredCodeSet.getKeyCodeType()==1){
                        isV1 =true;
                        mIvDisplayFanspeed.setVisibility(View.GONE);
                        mIvDisplaySwing.setVisibility(View.GONE);
                        mIvDisplaySwingLeft.setVisibility(View.GONE);
                        // Guards against removing twice, since both the cached and the server
                        // detail pass through here: the first pass shrinks 6 items to 3, and later
                        // passes skip the removal.
                        if(mItems.size()>3){
                            mItems.remove(5);
                            mItems.remove(4);
                            mItems.remove(3);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                    }else{
                        isV1 =false;
                    }
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Shows the temperature, mode, fan and swing displays only while power is 1; in V1 the fan and
     * swing views keep the GONE set elsewhere.
     */
    private void updateUIState() {
        if(this.acstate==null){
            return;
        }
        mTvDisplayWendu.setVisibility(this.acstate.getPower()==1?View.VISIBLE:View.GONE);
        mIvDisplayMode.setVisibility(this.acstate.getPower()==1?View.VISIBLE:View.GONE);
        if(!isV1) {
            mIvDisplayFanspeed.setVisibility(this.acstate.getPower() == 1 ? View.VISIBLE : View.GONE);
            mIvDisplaySwing.setVisibility(this.acstate.getPower() == 1 ? View.VISIBLE : View.GONE);
            mIvDisplaySwingLeft.setVisibility(this.acstate.getPower() == 1 ? View.VISIBLE : View.GONE);
        }
        mTvDisplayWendu.setText(this.acstate.getTemperature() + "°");
        mIvDisplayMode.setImageResource(getACModeIcon(acstate));
        mIvDisplayFanspeed.setImageResource(getACFanSpeedIcon(acstate));
        mIvDisplaySwing.setImageResource(getACSwingIcon(acstate));
        mIvDisplaySwingLeft.setImageResource(getACSwingIcon2(acstate));
        mTvPower.setText(this.acstate.getPower() == 1 ? R.string.Infrared_study_section1_row2:R.string.Infrared_study_section1_row1);
        mIvPower.setImageResource( this.acstate.getPower() == 1?R.drawable.power_on:R.drawable.power_off);
    }

    /**
     * Picks the key builder from the code set: type 1 with key type 1 uses the V1 key, and any
     * other code set type uses the V3 key. Type 1 with a key type other than 1 or 3 leaves the
     * value empty, which shows a toast and skips both sending and saving.
     */
    public void controlDevice(ACState acstate) {
        if(mOgeInfraredCodeSet==null){
            L.e(TAG,"当前的码库为空");
            return;
        }
        String irkey="";
        String irvalue="";
        try {
            if(mOgeInfraredCodeSet.getCodeSetType()==1){
                if(mOgeInfraredCodeSet.getKeyCodeType()==1){
                    irkey = acstate.getIrkeyV1();
                    irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(acstate.getIrkeyV1());
                }else if(mOgeInfraredCodeSet.getKeyCodeType()==3){
                    irkey = acstate.getIrKeyV3();
                    irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(acstate.getIrKeyV3());
                }
            }else{
                irkey = acstate.getIrKeyV3();
                irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(acstate.getIrKeyV3());
            }
            L.i(TAG,"控制的key="+irkey+" value="+irvalue);
            if(TextUtils.isEmpty(irvalue)){
                ToastUtils.newToast(this,R.string.Show_msg_infrared_detail_none);
                return;
            }
            sendDataToDevice(irvalue);
        }catch (Exception e){
            // A failure during key building or lookup still sends an empty value, so the display
            // is redrawn and the phone vibrates.
            sendDataToDevice("");
        }

        try{
            // Saved under the same key initViews reads, so the next launch restores this exact
            // state.
            ObjectSaveUtils.saveObject(this, CONTROL_ACTIVITY + SeeTimeSmartSDK.getInstance().getUid() + "_" + mOgeIRDeviceModel.getCodesetID(), acstate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * In-memory toggle flags for marker-pattern code sets; they are not saved and start false on
     * each launch.
     */
    boolean updownSwing=false;
    boolean leftRightSwing=false;
    /**
     * Sends key2 when the up-down flag is on and key1 when it is off, then flips the flag and
     * rebuilds swing from both flags. Example: up-down false and left-right true sends key1, the
     * flag becomes true, and swing becomes 3.
     */
    public void controlUpDownSwing(){
        String irvalue="";
        if(updownSwing){
           irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(ACState.key2);
        }else{
            irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(ACState.key1);
        }
        L.i(TAG,  " value="+irvalue);
        updownSwing=!updownSwing;
        if(updownSwing){
            if(leftRightSwing)
                acstate.setSwing(3);
            else
                acstate.setSwing(1);
        }else{
            if(leftRightSwing)
                acstate.setSwing(2);
            else
                acstate.setSwing(0);
        }
        updateUIState();
        sendDataToDevice(irvalue);
    }
    /**
     * Mirror of controlUpDownSwing for left-right: key4 when the flag is on, key3 when off, then
     * the flag flips and swing is rebuilt from both flags.
     */
    public void controlLeftRightSwing(){
        String irvalue="";
        if(leftRightSwing){
            irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(ACState.key4);
        }else{
            irvalue = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(ACState.key3);
        }
        L.i(TAG,  " value="+irvalue);
        leftRightSwing=!leftRightSwing;
        if(updownSwing){
            if(leftRightSwing)
                acstate.setSwing(3);
            else
                acstate.setSwing(1);
        }else{
            if(leftRightSwing)
                acstate.setSwing(2);
            else
                acstate.setSwing(0);
        }
        updateUIState();
        sendDataToDevice(irvalue);
    }
    /**
     * Builds the payload from the code set's send template plus its compress type and the single
     * IR value. The display redraw and vibration happen at once, without waiting for the result.
     * Failures appear only as debug toasts.
     */
    private void sendDataToDevice(String irvalue) {
        final OgeInfraredCodeSet ogeInfraredCodeSet = mOgeInfraredCodeSet.getTobeSendCodeset();
        ogeInfraredCodeSet.setCompressType(mOgeInfraredCodeSet.getCompressType());
        ogeInfraredCodeSet.setCompressCodeSet(irvalue);
        SeeTimeSmartSDK.sendIRCodeSet(mSwitchModel, ogeInfraredCodeSet, new DefaultResponseCallback(){
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                try {
                    ToastUtils.showDebug(activity, getString(R.string.ReuestError_failed) + response.getErrorCode());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.showDebug(activity,  R.string.Show_msg_control_timeout);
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
        updateUIState();
        //一个被指定数据的数组，其中元素将被继续处理。其中第一项是milliseconds为单位等待，第二项是打开，第三个是与直到打开等待时间，以此类推。
        vibrator.vibrate(new long[]{50, 100}, -1);
    }

    //开机默认26度
    public void onViewClicked() {
      // Toggles power and sends with mode 0 and whatever temperature the state held. The default
      // 26° and mode 2 are set only after sending, so they shape the display and the next command.
      acstate.setPower(acstate.getPower() == 1 ? 0 : 1);
        acstate.setMode(0);
        // Stores the new power flag per appliance; initViews falls back to it when no saved state
        // object exists.
        SPUtils.put(this,AC_STATE_POWER_STATE+mOgeIRDeviceModel.getApplianceID(),acstate.getPower());
      controlDevice(acstate);
        if(acstate.getPower()==1){
          acstate.setTemperature(26);
          acstate.setMode(2);
      }
      updateUIState();
    }

    /**
     * The settings screen's result only updates the name, brand and model of the current device;
     * other fields keep their values.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    OgeIRDeviceModel deviceModel = (OgeIRDeviceModel) data.getSerializableExtra("OgeIRDeviceModel");
                    mOgeIRDeviceModel.setApplianceName(deviceModel.getApplianceName());
                    mOgeIRDeviceModel.setBrandName(deviceModel.getBrandName());
                    mOgeIRDeviceModel.setApplianceModel(deviceModel.getApplianceModel());
                    break;
                default:;
                    break;
            }
        }
    }

    /**
     * Receives device models posted under MODEL_REFRESH and copies their name and model into the
     * current device; the event is ignored before a device model exists.
     */
    @Subscriber(tag = MODEL_REFRESH)
    public void refreshModel (OgeIRDeviceModel model){
        if(mOgeIRDeviceModel==null){
            return;
        }
        mOgeIRDeviceModel.setApplianceName(model.getApplianceName());
        mOgeIRDeviceModel.setApplianceModel(model.getApplianceModel());
        mOgeIRDeviceModel.setApplianceName(model.getApplianceName());
    }

    /**
     * Opens the timer list for this switch and IR device; no result is expected back.
     */
    public void onViewClockClicked() {
        Intent intent = new Intent(ACControlActivity.this, IRTimingListActivity.class);
        intent.putExtra("OgeCommonDeviceModel", mSwitchModel);
        intent.putExtra("OgeIRDeviceModel", mOgeIRDeviceModel);
        startActivity(intent);
    }
}
