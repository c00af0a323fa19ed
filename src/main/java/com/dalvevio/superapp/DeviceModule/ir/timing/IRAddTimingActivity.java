/*
 * Lets the user create or edit a scheduled infrared command for one appliance: pick a time,
 * weekdays, on/off and, for non-fan types, a mode and temperature, then save it. onCreate binds
 * views, then init reads the device, timing and appliance from the launching intent, seeds the
 * shared ACState and wires the UI, and initCodeset loads the appliance's code set from local
 * storage or the server. The timing object and ACState are shared by every click handler and only
 * turned into a command string in save. save either hands the timing back to the caller for a
 * virtual device or sends it through operateIRTimings; the delete button sends the same call with
 * a different operation code.
 */
package com.dalvevio.superapp.DeviceModule.ir.timing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.IDataCallBack;
import com.dalvevio.api.SeeTimeHttpSmartSDK;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.bean.BaseIRCodeResultBean;
import com.dalvevio.data.bean.GetInfraredCodeSetInfoBean;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.server.ServerConfig;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.DeviceModule.ir.bean.FANModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.superapp.view.TemperatureSelectPopWindow;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;
import com.dalvevio.uilib.accontrol.ACState;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class IRAddTimingActivity extends BaseCompatActivity implements TemperatureSelectPopWindow.OnConfirmClickedListener {
    private static final String TAG = "IRAddTimingActivity";

    /**
     * Device the timing belongs to; init reads it from the intent and dereferences it when
     * building a new timing and in save, so it must be present.
     */
    private OgeSwitchModel device;
    /**
     * Timing being edited; null in the intent means "add", in which case init builds a fresh one
     * that all later handlers mutate in place.
     */
    OgeIrApplianceTiming mIRTiming;
    OgeIRDeviceModel mOgeIRDeviceModel;

    /**
     * Single-bit masks tested against and OR-ed into the timing's repeat byte, indexed in the same
     * order as repeatTvs.
     */
    private byte[] repeatBytes = new byte[]{-128, 2, 4, 8, 16, 32, 64};
    private int[] weekdayResIds = new int[]{R.string.ElectView_Sun_Text, R.string.ElectView_Mon_Text,
            R.string.ElectView_Tue_Text, R.string.ElectView_Wed_Text, R.string.ElectView_Thu_Text,
            R.string.ElectView_Fri_Text, R.string.ElectView_Sat_Text};
    /**
     * Masks AND-ed with the repeat byte to clear the matching repeatBytes bit for the same index.
     */
    private byte[] againstRepeats = new byte[]{127, -3, -5, -9, -17, -33, -65};

    /**
     * Shared result handler for add and edit requests, built at the end of init; delete uses its
     * own handler.
     */
    IResponseCallback callback;
    private TextView[] repeatTvs = new TextView[7];
    /**
     * Mode buttons; init reorders them to cool, heat, dry, fan so that updateModeUI can index them
     * by mode minus 2.
     */
    private TextView[] modeTvs = new TextView[4];

    /**
     * Code set used by save to turn the ACState into a command string; filled either from the
     * local cache or from a server response.
     */
    OgeInfraredCodeSet mOgeInfraredCodeSet;
    /**
     * Format a Date into its hour and minute digits, which are parsed back into ints to position
     * the pickers.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());
    NavigationBar mNavBar;
    TextView mTvOpen;
    TextView mTvClose;
    TextView mTvRepeat;
    TextView mIv1;
    TextView mIv2;
    TextView mIv3;
    TextView mIv4;
    TextView mIv5;
    TextView mIv6;
    TextView mIv7;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    Button mBtnDelete;
    /**
     * Air-conditioner state edited by the mode, temperature and on/off controls; init overwrites
     * its power, mode and temperature (new timing) or all parameters (existing timing).
     */
    ACState state = new ACState(-1, 0, 0, 0, 0, 0);
    /**
     * Must run before init, which reads and configures these views; it also binds the fields
     * declared further down the class.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvOpen = (TextView) findViewById(R.id.tv_open);
        mTvClose = (TextView) findViewById(R.id.tv_close);
        mTvRepeat = (TextView) findViewById(R.id.tv_repeat);
        mIv1 = (TextView) findViewById(R.id.iv_1);
        mIv2 = (TextView) findViewById(R.id.iv_2);
        mIv3 = (TextView) findViewById(R.id.iv_3);
        mIv4 = (TextView) findViewById(R.id.iv_4);
        mIv5 = (TextView) findViewById(R.id.iv_5);
        mIv6 = (TextView) findViewById(R.id.iv_6);
        mIv7 = (TextView) findViewById(R.id.iv_7);
        mPickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mRlOpen = (RelativeLayout) findViewById(R.id.rl_open);
        mTvModeFan = (TextView) findViewById(R.id.tv_mode_fan);
        mTvModeDry = (TextView) findViewById(R.id.tv_mode_dry);
        mTvModeCool = (TextView) findViewById(R.id.tv_mode_cool);
        mTvModeHeat = (TextView) findViewById(R.id.tv_mode_heat);
        mTvWendu = (TextView) findViewById(R.id.tv_wendu);
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
        mRlMode = (RelativeLayout) findViewById(R.id.rl_mode);
        mRlWendu = (RelativeLayout) findViewById(R.id.rl_wendu);
        mRlDongzuo = (RelativeLayout) findViewById(R.id.rl_dongzuo);

    }
    /**
     * Routes the four mode buttons, the temperature row and the delete button through
     * onViewClicked, which dispatches on the view id; repeat, on/off and navigation listeners are
     * attached later in initViewWithTiming.
     */
    private void Oge_InitOnClick() {
        mTvModeFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvModeDry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvModeCool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mTvModeHeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlWendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }
    RelativeLayout mRlOpen;
    TextView mTvModeFan;
    TextView mTvModeDry;
    TextView mTvModeCool;
    TextView mTvModeHeat;
    TextView mTvWendu;
    RelativeLayout mRlContainer;
    RelativeLayout mRlMode;
    RelativeLayout mRlWendu;
    RelativeLayout mRlDongzuo;
    private FANModel mFanModel;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_ir_add_timing);
        // Binding has to come first because init and initViewWithTiming read the bound views.
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Matched by the unregister in onDestroy.
        EventBus.getDefault().register(this);
        init();
        // Runs after init because it needs mOgeIRDeviceModel, which init reads from the intent.
        initCodeset();
    }

    private void init() {
        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mIRTiming = (OgeIrApplianceTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mOgeIRDeviceModel = (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        mFanModel = (FANModel) getIntent().getSerializableExtra("FANControlActivity");
        // New timing defaults: enabled, no repeat days, owned by the current user, no delete
        // button, and the state powered on in mode 2 at 16 degrees.
        if (mIRTiming == null) {
            mNavBar.setText(getString(R.string.AddTimerView_Title));
            mIRTiming = new OgeIrApplianceTiming();
            mIRTiming.setEnabled(1);
            mIRTiming.setPeriod(0);
            mIRTiming.setDeviceId(device.getDeviceID());
            mIRTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
            mBtnDelete.setVisibility(View.GONE);
            state.setPower(1);
            state.setMode(2);
            state.setTemperature(16);
        } else {
            mNavBar.setText(getString(R.string.Light_Timer_Edit_Custom));
            mBtnDelete.setVisibility(View.VISIBLE);
            // Existing timing: the ACState is rebuilt from the stored action parameters so the
            // controls show what was saved.
            state.setParams(mIRTiming.getActionStruct());
        }
        // Appliance type 6 never shows mode or temperature; with fan data it shows either the
        // action row or the on/off row depending on whether a power-off code is present. Without
        // fan data neither row is changed.
        if (mOgeIRDeviceModel.getApplianceType() == 6) {
            mRlMode.setVisibility(View.GONE);
            mRlWendu.setVisibility(View.GONE);
            if (mFanModel != null) {
                if (TextUtils.isEmpty(mFanModel.getPoweroff())) {
                    mRlDongzuo.setVisibility(View.VISIBLE);
                    mRlOpen.setVisibility(View.GONE);
                } else {
                    mRlDongzuo.setVisibility(View.GONE);
                    mRlOpen.setVisibility(View.VISIBLE);
                }
            }
        }
        // Set again in save, so the appliance id always matches the appliance passed in the
        // intent.
        mIRTiming.setApplicanceID(mOgeIRDeviceModel.getApplianceID());

        repeatTvs = new TextView[]{mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7};
        modeTvs = new TextView[]{mTvModeCool, mTvModeHeat, mTvModeDry, mTvModeFan};
        initViewWithTiming(mIRTiming);
        // On success only the activity is closed; on error an extra toast is shown just for error
        // code 130, and before and after show and hide the progress layer around the request.
        callback = new DefaultResponseCallback<ArrayList<OgeIrApplianceTiming>>() {
            @Override
            public void before(IRequest iRequest) {
                super.before(iRequest);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest iRequest, IResponse<ArrayList<OgeIrApplianceTiming>> iResponse) {
                super.error(iRequest, iResponse);
                if (iResponse.getErrorCode() == 130) {
                    ToastUtils.show(getString(R.string.Show_msg_op_error) + getString(R.string.ReuestError_130));

                }
            }

            @Override
            public void success(IRequest iRequest, IResponse<ArrayList<OgeIrApplianceTiming>> iResponse) {
                finish();
            }

            @Override
            public void timeout(IRequest iRequest) {
                super.timeout(iRequest);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void after(IRequest iRequest) {
                closeProgressLayer();
            }
        };
    }

    private void initCodeset() {
        // Cached code set JSON keyed by code set id; an empty default means nothing is stored and
        // the server is asked instead.
        String codesetTxt = (String) SPUtils.get(this, "IR_CODE_KEY" + mOgeIRDeviceModel.getCodesetID(), "");
        Type type = new TypeToken<OgeInfraredCodeSet>() {
        }.getType();
        if (!TextUtils.isEmpty(codesetTxt)) {//发现本地有缓存的数据，优先使用本地缓存的数据
            mOgeInfraredCodeSet = new Gson().fromJson(codesetTxt, type);
            if (mOgeInfraredCodeSet != null && mOgeInfraredCodeSet.getCompressCodeSet() != null) {
                // The star flag is set only when the compressed code set text contains this
                // wildcard pattern; otherwise the state keeps its current value.
                state.setContainsStar(mOgeInfraredCodeSet.getCompressCodeSet().contains("*_*_*_u0_*_*"));
            }
        }
        // Also covers cached text that parses to null, so a bad cache entry still leads to a
        // server request.
        if (mOgeInfraredCodeSet == null) {
            getCodeSetDetailFromServer();
        }
    }


    /**
     * Positions the pickers, paints the repeat and on/off/mode UI, and attaches the handlers that
     * edit the timing and state. The handlers capture timing, which is always mIRTiming, so
     * toggles change the object save sends.
     */
    private void initViewWithTiming(final OgeIrApplianceTiming timing) {
        // An execute time below 1000 is treated as unset, so the pickers start at the current
        // clock time, e.g. 09:41 puts the hour picker on 9 and the minute picker on 41.
        if (timing.getExecuteTime() < 1000) {
            Date d = new Date();
            int hour = Integer.parseInt(sdf1.format(d));
            int minute = Integer.parseInt(sdf2.format(d));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        } else {
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        }
        initRepeatTextView(timing);
        updatePowerUI();
            updateModeUI();
        for (int i = 0; i < repeatTvs.length; i++) {
            final int j = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Toggles one weekday: if its bit is already set, AND with the matching
                    // againstRepeats mask clears only that bit; otherwise OR sets it. The result
                    // is cast back to a byte and the labels are repainted.
                    if ((timing.getRepeatByte() & repeatBytes[j]) == repeatBytes[j]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & (againstRepeats[j])));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[j]));//添加一天
                    }
                    initRepeatTextView(timing);
                }
            });
        }
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setPower(1);
                updatePowerUI();
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                state.setPower(0);
                updatePowerUI();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown while saving, for example when no code set has loaded yet,
                // is only printed, and the screen stays open.
                try {
                    save();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                IRAddTimingActivity.this.finish();
            }
        });
    }
    /**
     * Highlights the on or off button from the state's power, then hides the mode and temperature
     * rows when power is 0. Type 6 returns early so its rows keep the visibility chosen in init.
     */
    private void updatePowerUI() {
        mTvOpen.setSelected(state.getPower() == 1);
        mTvClose.setSelected(state.getPower() == 0);
        if (mOgeIRDeviceModel.getApplianceType() == 6) {
            return;
        }
        if (state.getPower() == 0) {
            mRlMode.setVisibility(View.GONE);
            mRlWendu.setVisibility(View.GONE);
        } else {
            mRlMode.setVisibility(View.VISIBLE);
            mRlWendu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the picked time, the ACState parameters and the appliance type into the timing, looks
     * up the infrared value for the state in the code set, and prefixes it with "1_0_" as the
     * action content. It stops with a toast if the lookup returns null. A virtual device gets the
     * timing back through the result intent; otherwise the add or edit request is sent with
     * callback.
     */
    private void save() {
        int hour = mPickerHour.getValue();
        int minute = mPickerMinute.getValue();
        mIRTiming.setExecuteTime(OgeCommonTiming.timeToDate(hour, minute));
        mIRTiming.setApplicanceID(mOgeIRDeviceModel.getApplianceID());
        // The length field is taken from the same parameter array so the two always agree.
        mIRTiming.setActionStruct(state.getParams());
        mIRTiming.setActionStructLength((short) (state.getParams().length));
        mIRTiming.setActionDesp("");
        mIRTiming.setActionDespLength((short) 0);
        mIRTiming.setApplicanceType((byte) mOgeIRDeviceModel.getApplianceType());
        String value = "";
        // Type 6 with an original code set uses that text unchanged and ignores the state. A flat
        // library picks a strict V1 lookup for key code type 1 or a non-strict V3 lookup for type
        // 3. Any other code set type uses the non-strict V3 lookup.
        if (mOgeInfraredCodeSet.getApplianceType() == 6
                && mOgeInfraredCodeSet.getOriginalCodeSet() != null) {//风扇类型直接使用原始码集
            value = mOgeInfraredCodeSet.getOriginalCodeSet();
        } else if (mOgeInfraredCodeSet.getCodeSetType() == 1) {//平面库
            if (mOgeInfraredCodeSet.getKeyCodeType() == 1) {
                L.i(TAG, "getIrkeyV1 KEY=" + state.getIrkeyV1());
                value = mOgeInfraredCodeSet.getCodeSetVauleByIrKey(state.getIrkeyV1());
            } else if (mOgeInfraredCodeSet.getKeyCodeType() == 3) {
                L.i(TAG, "getIrKeyV3 KEY=" + state.getIrKeyV3());
                value = mOgeInfraredCodeSet.getCodeSetVauleByIrKeyNotStrict(state.getIrKeyV3());
            }
        } else {//进入到新结构处理
            state.getIrKeyV3();
            value = mOgeInfraredCodeSet.getCodeSetVauleByIrKeyNotStrict(state.getIrKeyV3());
        }
        // Only null stops the save; a flat library with another key code type leaves value as the
        // empty string, and the timing is saved with the bare prefix.
        if (value == null) {
            Toast.makeText(activity, getString(R.string.Show_msg_infrared_detail_none), Toast.LENGTH_SHORT).show();
            return;
        }
        mIRTiming.setActionContent("1_0_" + value);
        mIRTiming.setActionContentLength((short) mIRTiming.getActionContent().length());
        if (device.isVirtualDevice()) {//跳转到的时候如果是虚拟设备则将设定后的定时继续传回上个界面，直接Finish并回调
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mIRTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 marks a timing not yet stored on the server and is sent as operation 0;
        // any other serial is sent as operation 2, the edit path.
        if (mIRTiming.getSerial() == -1) {
            SeeTimeSmartSDK.operateIRTimings(device, 0, mIRTiming, callback);
        } else {
            SeeTimeSmartSDK.operateIRTimings(device, 2, mIRTiming, callback);
        }
    }

    /**
     * Selects each weekday label whose bit is set in the repeat byte, then rebuilds the summary
     * text from the timing's own repeat string.
     */
    private void initRepeatTextView(OgeCommonTiming timing) {
        for (int i = 0; i < repeatTvs.length; i++) {
            if ((timing.getRepeatByte() & repeatBytes[i]) == repeatBytes[i]) {
                repeatTvs[i].setSelected(true);
            } else {
                repeatTvs[i].setSelected(false);
            }
        }
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat) + timing.getRepeatString(mIv1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sends operation 1 for the current timing with its own handler, which toasts on error,
     * timeout and success and closes the screen only on success.
     */
    public void onDeleteViewClicked() {
        SeeTimeSmartSDK.operateIRTimings(device, 1, mIRTiming, new DefaultResponseCallback<ArrayList<OgeIrApplianceTiming>>() {
            @Override
            public void before(IRequest iRequest) {
                super.before(iRequest);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest iRequest, IResponse<ArrayList<OgeIrApplianceTiming>> iResponse) {
                super.error(iRequest, iResponse);
                Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest iRequest) {
                super.timeout(iRequest);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest iRequest, IResponse<ArrayList<OgeIrApplianceTiming>> iResponse) {
                super.success(iRequest, iResponse);
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                IRAddTimingActivity.this.finish();
            }

            @Override
            public void after(IRequest iRequest) {
                super.after(iRequest);
                closeProgressLayer();
            }
        });
    }

    /**
     * Opens the picker preset to the state's current temperature, anchored to the container; the
     * chosen value arrives through confirm.
     */
    private void showTemperatureWindow() {
        TemperatureSelectPopWindow window = new TemperatureSelectPopWindow(this, state.getTemperature());
        window.setClickedListener(this);
        window.show(mRlContainer);
    }

    @Override
    public void confirm(int temp) {
        state.setTemperature(temp);
        state.setPower(1);
        mTvWendu.setText(temp + " " + getString(R.string.Infrared_study_section3_temp));
    }

    /**
     * Each mode button forces power on and toggles: pressing the active mode resets it to 0, which
     * leaves no mode highlighted, while pressing another selects it. Cool and heat also open the
     * temperature picker first, so it shows the temperature kept from before the mode change.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_mode_fan:
                state.setPower(1);
                if (state.getMode() == 5) {
                    state.setMode(0);
                } else {
                    state.setMode(5);
                }
                updateModeUI();
                break;
            case R.id.tv_mode_dry:
                state.setPower(1);
                if (state.getMode() == 4) {
                    state.setMode(0);
                } else {
                    state.setMode(4);
                }
                updateModeUI();
                break;
            case R.id.tv_mode_cool:
                state.setPower(1);
                if (state.getMode() == 2) {
                    state.setMode(0);
                } else {
                    showTemperatureWindow();
                    state.setMode(2);
                }
                updateModeUI();
                break;
            case R.id.tv_mode_heat:
                state.setPower(1);
                if (state.getMode() == 3) {
                    state.setMode(0);
                } else {
                    showTemperatureWindow();
                    state.setMode(3);
                }
                updateModeUI();
                break;
            case R.id.rl_wendu:
                showTemperatureWindow();
                break;
            case R.id.btn_delete:
                onDeleteViewClicked();
                break;
        }
    }

    /**
     * Clears every mode highlight, then selects one only when power is on and the mode is 2 to 5,
     * e.g. mode 4 maps to index 2, which init set to the dry button. It ends by refreshing the
     * on/off UI so the row visibility follows the power value.
     */
    public void updateModeUI() {
        for (int i = 0; i < modeTvs.length; i++) {
            modeTvs[i].setSelected(false);
        }
        if (state.getPower() == 1 && state.getMode() > 1 && state.getMode() <= 5) {
            modeTvs[state.getMode() - 2].setSelected(true);//  state.mode=2~5对应  数组下标  0~3
        }
        updatePowerUI();
    }

    /**
     * Requests the code set by id with an empty version and compress style 1. If a response for
     * the same request is cached, it is applied right away, and the server is still asked so its
     * reply replaces the cached one.
     */
    private void getCodeSetDetailFromServer() {
        GetInfraredCodeSetInfoBean params = new GetInfraredCodeSetInfoBean();
        params.setCodeSetID(mOgeIRDeviceModel.getCodesetID());
        params.setCodeSetVersion("");
        params.setCompressStyle(1);
        L.e(TAG,"GetInfraredCodeSetInfoBean url="+ ServerConfig.IR_GET_CODESET_DETAIL+" params="+mGson.toJson(params));
        // A cache key built from the request's own key, separate from the IR_CODE_KEY entry read
        // in initCodeset.
        String brandLibraryResultBeans = (String) SPUtils.get(activity, "IR_GET_CODESET_DETAIL" + params.getSpKey(), "");
        if (!TextUtils.isEmpty(brandLibraryResultBeans)) {//发现本地有缓存的数据，优先使用本地缓存的数据
            handleBrandListData(brandLibraryResultBeans);
        }

        SeeTimeHttpSmartSDK.getInfraredCodeSetDetailInfo(params, new IDataCallBack<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean<OgeInfraredCodeSet> data) {
                handleResult(data);
            }

            @Override
            public void onError(int i, String s) {
                // On failure only a toast is shown; any code set already applied from the cache
                // stays in use.
                Toast.makeText(IRAddTimingActivity.this, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Parse failures are caught and printed; only a response with error code 0 and non-null data
     * is applied.
     */
    private void handleBrandListData(String data) {
        try {
            Type type = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            }.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> listData = new Gson().fromJson(data, type);
            if (listData.getErrorCode() == 0 && listData.getData() != null) {
                handleResult(listData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the code set in the field, caches it under its code set id so initCodeset finds it
     * next time, and sets the star flag from its compressed text. A null data field or compressed
     * text throws inside the try, and the exception is only printed.
     */
    private void handleResult(BaseIRCodeResultBean<OgeInfraredCodeSet> listData) {
        try {
            mOgeInfraredCodeSet = listData.getData();
            if (mOgeInfraredCodeSet != null) {
                SPUtils.put(this, "IR_CODE_KEY" + mOgeInfraredCodeSet.getCodeSetID(), new Gson().toJson(mOgeInfraredCodeSet));
            }
            if (mOgeInfraredCodeSet.getCompressCodeSet().contains("*_*_*_u0_*_*")) {//使用风速做关键字的时候，关键字值为U0的时候会用到
                state.setContainsStar(true);
            } else {
                state.setContainsStar(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
