/*
 * Lets the user create or edit a timed infrared command for a fan: an hour and minute, a set of
 * weekdays to repeat on, and whether to send the on or the off code. The device, the existing
 * timing (if any) and the IR device model come in as intent extras. init either adopts that timing
 * or builds a new one, then wires the pickers, weekday toggles and buttons to it. Meanwhile the
 * fan's code set is loaded, first from preferences and then from the server, into a map of command
 * names to codes. save reads that map to build the action. For a virtual device it returns the
 * timing in the result intent; otherwise it sends the timing through the SDK, and the activity
 * finishes once the request succeeds.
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
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class IRFanAddTimingActivity extends BaseCompatActivity {

    private static final String TAG = "IRAddTimingActivity";

    NavigationBar mNavBar;
    TextView mTvOpen;
    TextView mTvClose;
    TextView mTvRepeat;
    TextView mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    /**
     * Built once in init and reused by every save request. Its success handler finishes the
     * activity, so a saved timing always closes the screen.
     */
    IResponseCallback callback;
    Button mBtnDelete;
    /**
     * The timing being edited. The weekday listeners change its repeat bits in place, and save
     * fills in the remaining fields before it goes out.
     */
    OgeIrApplianceTiming mIRTiming;
    RelativeLayout mRlOpen, mRlContainer;
    OgeIRDeviceModel mOgeIRDeviceModel;
    OgeInfraredCodeSet mOgeInfraredCodeSet;
    private OgeSwitchModel device;

    /**
     * Must run after setContentView, because it looks up views in the inflated layout.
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
        mRlContainer = (RelativeLayout) findViewById(R.id.rl_container);
    }

    /**
     * Only the delete button is wired here; the other listeners are attached in
     * initViewWithTiming.
     */
    private void Oge_InitOnClick() {
        this.mBtnDelete.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                IRFanAddTimingActivity.this.onViewClicked(v);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();

        // Views are bound before init runs, because init already writes to mNavBar and mBtnDelete.
        setContentView(R.layout.activity_ir_fan_add_timing);
        Oge_InitBind();
        Oge_InitOnClick();


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        // init must come first, since initCodeset reads the code set ID from mOgeIRDeviceModel,
        // which init takes from the intent.
        init();
        initCodeset();
    }

    /**
     * Weekday bit masks, indexed 0 for Sunday to 6 for Saturday in the same order as repeatTvs.
     * Sunday uses the top bit 0x80 and Monday to Saturday use 0x02 to 0x40, so bit 0x01 is never
     * set from this screen.
     */
    private byte[] repeatBytes={(byte) 0x80,(byte) 0x02,(byte) 0x04,(byte) 0x08,(byte) 0x10,(byte) 0x20,(byte) 0x40};
    private int[]weekdayResIds=new int[]{R.string.ElectView_Sun_Text,R.string.ElectView_Mon_Text,R.string.ElectView_Tue_Text,R.string.ElectView_Wed_Text,R.string.ElectView_Thu_Text,R.string.ElectView_Fri_Text,R.string.ElectView_Sat_Text};
    /**
     * Each entry is the bitwise complement of the matching repeatBytes entry, so ANDing with it
     * clears only that day; for example, 0x80 pairs with 0x7F.
     */
    private byte[]againstRepeats = new byte[]{
            (byte)0x7F, (byte)0xFD, (byte)0xFB, (byte)0xF7, (byte)0xEF, (byte)0xDF, (byte)0xBF};
    private TextView[] repeatTvs=new TextView[7];//周日~周六
    private TextView[] modeTvs = new TextView[4];
    private void init() {
        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mIRTiming= (OgeIrApplianceTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mOgeIRDeviceModel= (OgeIRDeviceModel) getIntent().getSerializableExtra("OgeIRDeviceModel");
        // A new timing starts enabled with period 0, meaning no weekday is selected. Delete is
        // hidden because there is nothing stored to remove yet.
        if(mIRTiming==null){
            mNavBar.setText(getString(R.string.AddTimerView_Title));
            mIRTiming= new OgeIrApplianceTiming();
            mIRTiming.setEnabled(1);
            mIRTiming.setPeriod(0);
            // device must not be null here, or building the new timing fails.
            mIRTiming.setDeviceId(device.getDeviceID());
            mIRTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
            mBtnDelete.setVisibility(View.GONE);
        }else{
            mNavBar.setText(getString(R.string.Light_Timer_Edit_Custom));
            mBtnDelete.setVisibility(View.VISIBLE);
            // When editing, the on/off choice is restored from the first action byte. Only the
            // value 1 counts as on; any other value shows as off.
            power=mIRTiming.getActionStruct()[0]==1;
        }
        // mOgeIRDeviceModel is required in both the add and edit paths.
        mIRTiming.setApplicanceID(mOgeIRDeviceModel.getApplianceID());
        // Replaces the array with a new one and fills it with the day views, Sunday first, to
        // match the bit tables.
        repeatTvs=new TextView[7];
        repeatTvs[0]=mIv1;
        repeatTvs[1]=mIv2;
        repeatTvs[2]=mIv3;
        repeatTvs[3]=mIv4;
        repeatTvs[4]=mIv5;
        repeatTvs[5]=mIv6;
        repeatTvs[6]=mIv7;
        initViewWithTiming(mIRTiming);
        callback = new DefaultResponseCallback<ArrayList<OgeIrApplianceTiming>>() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse<ArrayList<OgeIrApplianceTiming>> response) {
                super.error(request, response);
                // Error code 130 gets an extra toast with its own message; every other error code
                // is left to the base handling.
                if (response.getErrorCode() == 130) {
                    ToastUtils.show(getString(R.string.Show_msg_op_error) + getString(R.string.ReuestError_130));
                }
            }

            @Override
            public void success(IRequest request, IResponse<ArrayList<OgeIrApplianceTiming>> response) {
                // Finishing here ends the screen after either operation code that save sends.
                finish();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        };
    }


    /**
     * Maps command names to IR codes. It stays empty until the cache or the server supplies a code
     * set, and in that case save finds no command and refuses to save.
     */
    private Map<String, String> keyValues = new HashMap<>();
    private void initCodeset() {
        // Reads the code set JSON that handleResult stores under the same key prefix plus the code
        // set ID.
        String json = (String) SPUtils.get(this, "IR_CODE_KEY"+mOgeIRDeviceModel.getCodesetID(),"");
        Type responseType = new TypeToken<OgeInfraredCodeSet>() {}.getType();
        if (!TextUtils.isEmpty(json)) {
            mOgeInfraredCodeSet= new Gson().fromJson(json, responseType);
            keyValues=mOgeInfraredCodeSet.parseDetailCommands();
        }
        // The server fetch runs even after a cache hit, so fresher data replaces keyValues when it
        // arrives.
        getCodeSetDetailFromServer();
    }
    /**
     * These formatters give a two-digit hour (00–23) and minute, which are parsed into picker
     * indices.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());

    /**
     * Defaults to on for a new timing; init overrides it when editing.
     */
    boolean power =true;
    private void initViewWithTiming(final OgeIrApplianceTiming timing) {

        // An execute time below 1000 is treated as unset, so the pickers show the current clock
        // time instead; for example, a new timing with time 0 opens at the present hour and
        // minute.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int min = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(min);
        } else {
            Date date = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(date));
            int min = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(min);
        }
        initRepeatTextView(timing);
        updatePowerUI();
        // Each weekday view toggles its own bit; j holds the loop index for the listener.
        for (int i = 0; i < repeatTvs.length; i++) {
            final int j = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the day's bit is set it is cleared, otherwise it is set. For example,
                    // with 0x82 (Sunday and Monday), tapping Monday (j=1) gives 0x82 & 0xFD =
                    // 0x80. The new value is written through setPeriod and the views are redrawn.
                    if ((timing.getRepeatByte() & repeatBytes[j]) == repeatBytes[j]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[j]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[j]));
                    }
                    initRepeatTextView(timing);
                }
            });
        }


        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                power=true;
                updatePowerUI();
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                power=false;
                updatePowerUI();
            }
        });
        // Any exception from save is printed and the activity stays open.
        this.mNavBar.setOnDrawableRightClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                try {
                    IRFanAddTimingActivity.this.save();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
        // Going back discards any edits, since nothing is sent.
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });

    }
    private void updatePowerUI() {
        mTvOpen.setSelected(power);
        mTvClose.setSelected(!power);
    }
    /**
     * Fills the timing from the pickers and the on/off choice, then either returns it to the
     * caller or sends it. The IR code comes from keyValues, so it depends on a code set having
     * been loaded.
     */
    private void save() {
        this.mIRTiming.setExecuteTime(OgeCommonTiming.timeToDate(this.mPickerHour.getValue(), this.mPickerMinute.getValue()));
        this.mIRTiming.setApplicanceID(this.mOgeIRDeviceModel.getApplianceID());
        // A single action byte records on as 1 or off as 0; init reads this byte back when the
        // timing is edited.
        byte[] actionStruct={(byte) (power?1:0)};
        this.mIRTiming.setActionStruct(actionStruct);
        this.mIRTiming.setActionStructLength((short) 1);
        this.mIRTiming.setActionDesp("");
        this.mIRTiming.setActionDespLength((short) 0);
        this.mIRTiming.setApplicanceType((byte) 2);
        String s;
        // The off action tries the "poweroff" command first. If that is missing or empty, it falls
        // back to the same "power" code the on action uses.
        if(power){
            s=keyValues.get("power");
        }else{
            s=keyValues.get("poweroff");
            if(TextUtils.isEmpty(s)){
                s=keyValues.get("power");
            }
        }
        // s is null only when the chosen key, and for off also the fallback, is absent from
        // keyValues. Nothing is saved in that case.
        if(s==null){
            Toast.makeText(activity, getString(R.string.Show_msg_infrared_detail_none), Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored content is the IR code prefixed with "1_0_"; its length is recorded as a
        // character count.
        this.mIRTiming.setActionContent("1_0_"+s);
        this.mIRTiming.setActionContentLength((short) this.mIRTiming.getActionContent().length());
        // A virtual device hands the timing back to the caller through the result intent and
        // returns without sending the request below.
        if (this.device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", this.mIRTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 sends operation code 0; any other serial sends code 2. Deletion uses code
        // 1.
        if (this.mIRTiming.getSerial() == -1) {
            SeeTimeSmartSDK.operateIRTimings(this.device, 0, this.mIRTiming, this.callback);
        } else {
            SeeTimeSmartSDK.operateIRTimings(this.device, 2, this.mIRTiming, this.callback);
        }
    }

    /**
     * Marks each weekday view selected when its bit is set in the repeat byte, then shows the
     * repeat summary text.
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
     * Asks the SDK to delete this timing with operation code 1. On success it shows a toast and
     * closes the screen; errors and timeouts leave the screen open.
     */
    public void onDeleteViewClicked() {
        SeeTimeSmartSDK.operateIRTimings(device, 1, mIRTiming, new DefaultResponseCallback<ArrayList<OgeIrApplianceTiming>>() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void error(IRequest request, IResponse<ArrayList<OgeIrApplianceTiming>> response) {
                super.error(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse<ArrayList<OgeIrApplianceTiming>> response) {
                super.success(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                finish();
            }
            @Override
            public void after(IRequest request) {
                super.after(request);
                closeProgressLayer();
            }
        });

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_delete:
                onDeleteViewClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the code set with an empty version string and compress style 1. A cached response
     * is applied first so that commands are usable before the network replies.
     */
    private void getCodeSetDetailFromServer() {
        GetInfraredCodeSetInfoBean getInfraredCodeSetInfoBean = new GetInfraredCodeSetInfoBean();
        getInfraredCodeSetInfoBean.setCodeSetID(mOgeIRDeviceModel.getCodesetID());
        getInfraredCodeSetInfoBean.setCodeSetVersion("");
        getInfraredCodeSetInfoBean.setCompressStyle(1);
        L.e(TAG, "GetInfraredCodeSetInfoBean url=" + ServerConfig.IR_GET_CODESET_DETAIL + " params=" + mGson.toJson(getInfraredCodeSetInfoBean));

        // This cache is keyed by the request's spKey and holds the whole response wrapper, unlike
        // the IR_CODE_KEY cache, which holds only the code set.
        String json = (String) SPUtils.get(activity, "IR_GET_CODESET_DETAIL" + getInfraredCodeSetInfoBean.getSpKey(), "");
        if (!TextUtils.isEmpty(json)) {
            handleBrandListData(json);
        }

        SeeTimeHttpSmartSDK.getInfraredCodeSetDetailInfo(getInfraredCodeSetInfoBean, new IDataCallBack<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {
            @Override
            public void onSuccess(BaseIRCodeResultBean<OgeInfraredCodeSet> responseBean) {
                handleResult(responseBean);
            }

            @Override
            public void onError(int i, String s) {
                Toast.makeText(IRFanAddTimingActivity.this, R.string.Show_msg_query_error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Applies a cached response only if its error code is 0 and it carries data. JSON that fails
     * to parse is printed and ignored.
     */
    private void handleBrandListData(String json) {
        try {
            Type responseType = new TypeToken<BaseIRCodeResultBean<OgeInfraredCodeSet>>() {}.getType();
            BaseIRCodeResultBean<OgeInfraredCodeSet> responseBean = new Gson().fromJson(json, responseType);
            if (responseBean.getErrorCode() == 0 && responseBean.getData() != null) {
                handleResult(responseBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the current code set and command map. It also stores the code set under IR_CODE_KEY
     * plus its ID, the key initCodeset reads on the next launch.
     */
    private void handleResult(BaseIRCodeResultBean<OgeInfraredCodeSet> responseBean) {
        try {
            mOgeInfraredCodeSet = responseBean.getData();

            if (mOgeInfraredCodeSet != null) {
                SPUtils.put(this, "IR_CODE_KEY"+mOgeInfraredCodeSet.getCodeSetID(), new Gson().toJson(mOgeInfraredCodeSet));
                keyValues=mOgeInfraredCodeSet.parseDetailCommands();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
