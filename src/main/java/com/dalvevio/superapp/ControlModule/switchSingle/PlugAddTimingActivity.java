/*
 * Lets the user create, edit or delete one switch timing for a device, using the model passed in
 * the launching Intent. onCreate binds the views, then init() fills in or creates the timing, and
 * initViewWithTiming() wires the hour/minute pickers, the seven weekday toggles and the on/off
 * choice. All of these edit the same mPlugTiming object in place. save() stamps the picked time
 * onto it and then either returns it to the caller (virtual device) or sends it through
 * SeeTimeSmartSDK.operateTimings. On success the shared callback posts the resulting list on
 * EventBus before finishing.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class PlugAddTimingActivity extends BaseCompatActivity {
    private OgeSwitchModel device;
    OgeSwitchTiming mPlugTiming;
    Button mBtnDelete;


    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    TextView mTvOpen;
    TextView mTvClose;
    TextView mIv1;
    TextView mIv2;
    TextView mIv3;
    TextView mIv4;
    TextView mIv5;
    TextView mIv6;
    TextView mIv7;
    TextView mTvRepeat;
    NavigationBar mNavBar;
    /*多开关定时*/
    RelativeLayout mRlSwitch;
    TextView mSwitch0;
    TextView mSwitch1;
    TextView mSwitch2;
    TextView mSwitch3;
    TextView mSwitch4;
    TextView mSwitch5;
    TextView mSwitch6;
    TextView mSwitch7;
    TextView[] mSwitchs;

    /**
     * Weekday bit masks, indexed like weekdayResIds and repeatTvs: Sunday uses 0x80 and Monday to
     * Saturday use 0x02 to 0x40, so no entry uses bit 0x01.
     */
    private byte[] repeatBytes = {
            (byte) 0x80, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40
    };
    /*
     * 日期
     */
    private int[] weekdayResIds = {
            R.string.ElectView_Sun_Text,
            R.string.ElectView_Mon_Text,
            R.string.ElectView_Tue_Text,
            R.string.ElectView_Wed_Text,
            R.string.ElectView_Thu_Text,
            R.string.ElectView_Fri_Text,
            R.string.ElectView_Sat_Text
    };
    /**
     * Each entry is the bitwise complement of the repeatBytes entry at the same index (0x80 ->
     * 0x7F, 0x02 -> 0xFD), so ANDing with it clears just that day's bit.
     */
    private byte[] againstRepeats = {(byte) 0x7F, (byte) 0xFD, (byte) 0xFB, (byte) 0xF7,
            (byte) 0xEF, (byte) 0xDF, (byte) 0xBF};
    /**
     * Replaced in init() by the seven weekday views, in the same Sunday-first order as
     * repeatBytes.
     */
    private TextView[] repeatTvs = new TextView[7];


    /**
     * Two-digit 24-hour hour and minute formatters, parsed back to ints that serve as raw picker
     * indices (0-23 and 0-59).
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());

    // Looks up all views of the layout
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
        mSwitch0 = (TextView) findViewById(R.id.switch_0);
        mSwitch1 = (TextView) findViewById(R.id.switch_1);
        mSwitch2 = (TextView) findViewById(R.id.switch_2);
        mSwitch3 = (TextView) findViewById(R.id.switch_3);
        mSwitch4 = (TextView) findViewById(R.id.switch_4);
        mSwitch5 = (TextView) findViewById(R.id.switch_5);
        mSwitch6 = (TextView) findViewById(R.id.switch_6);
        mSwitch7 = (TextView) findViewById(R.id.switch_7);
        mRlSwitch = (RelativeLayout) findViewById(R.id.rl_switch);
    }

    /**
     * Only the delete button is wired here; the other listeners are set in init() and
     * initViewWithTiming() once the timing is known.
     */
    private void Oge_InitOnClick() {
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_plug_add_timing);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Registration is paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        // Both extras are read with casts; device is dereferenced right away, so the Intent must
        // carry it, while the timing extra may be absent.
        device = (OgeSwitchModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mPlugTiming = (OgeSwitchTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        // A switchNum of 0 leaves supportMutilTiming false, so the switch row is never shown and
        // the switch views are never touched.
        switchNum = device.getMutilSwitchAttr();
        if (switchNum != 0) {
            supportMutilTiming = device.isMutilTimingSupport();
            mRlSwitch.setVisibility(supportMutilTiming ? View.VISIBLE : View.GONE);
            if (supportMutilTiming) {
                mSwitchs = new TextView[8];
                mSwitchs[0] = mSwitch0;
                mSwitchs[1] = mSwitch1;
                mSwitchs[2] = mSwitch2;
                mSwitchs[3] = mSwitch3;
                mSwitchs[4] = mSwitch4;
                mSwitchs[5] = mSwitch5;
                mSwitchs[6] = mSwitch6;
                mSwitchs[7] = mSwitch7;
                for (int i = 0; i < mSwitchs.length; i++) {
                    // Hides switches above switchNum. For example, switchNum 3 keeps switches 0-3,
                    // makes 4-6 invisible (still taking space) and removes 7 from the layout.
                    if (i > switchNum) {
                        mSwitchs[i].setVisibility(i == 7 ? View.GONE : View.INVISIBLE);
                    }
                }
            }
        }

        // No timing in the Intent means add mode. The defaults are enabled, switch serial 0, state
        // 1 (the Open option) and no repeat days, and the delete button is hidden.
        if (mPlugTiming == null) {
            mNavBar.setText(getString(R.string.AddTimerView_Title));
            mPlugTiming = new OgeSwitchTiming();
            mPlugTiming.setEnabled(1);
            mPlugTiming.setSwitchSerial(0);
            mPlugTiming.setSwitchState(1);
            mPlugTiming.setPeriod((byte) 0x00);
            mPlugTiming.setDeviceId(device.getDeviceID());
            mPlugTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mNavBar.setText(getString(R.string.Light_Timer_Edit_Custom));
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        updateSwitchLayoutUI();
        if (supportMutilTiming) {
            for (int i = 0; i <= switchNum; i++) {
                int index = i;
                // Tapping the currently chosen switch sets the serial to -1 (none chosen). Tapping
                // another one selects it instead, so at most one serial is held at a time.
                mSwitchs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mPlugTiming.getSwitchSerial() == index) {
                            mPlugTiming.setSwitchSerial(-1);
                        } else {
                            mPlugTiming.setSwitchSerial(index);
                        }
                        updateSwitchLayoutUI();
                    }
                });
            }
        }
        repeatTvs = new TextView[]{mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7};
        // Same object as mPlugTiming, so every listener edit below lands in the timing that save()
        // sends.
        final OgeSwitchTiming timing = mPlugTiming;
        initViewWithTiming(timing);

        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                // The result is cast to a timing list and posted under a string tag, so
                // subscribers must listen on that exact tag.
                ArrayList<OgeCommonTiming> timings = (ArrayList<OgeCommonTiming>) response.getResult();
                EventBus.getDefault().post(timings, "PLUG_EVENT_TAG_0x0402_0x02");
                PlugAddTimingActivity.this.finish();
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
     * Serial 0 selects switch 0 and shows every other visible switch as selected with the disabled
     * background. A positive serial restores the normal background and selects only that switch. A
     * negative serial deselects all switches from 0 to switchNum.
     */
    private void updateSwitchLayoutUI() {
        if (supportMutilTiming) {
            if (mPlugTiming.getSwitchSerial() < 0) {
                for (int i = 0; i <= switchNum; i++) {
                    mSwitchs[i].setBackgroundResource(R.drawable.selector_plug_repeat_bg);
                    mSwitchs[i].setSelected(false);
                }
            } else {
                if (mPlugTiming.getSwitchSerial() == 0) {
                    mSwitch0.setSelected(true);
                    for (int i = 1; i <= switchNum; i++) {
                        mSwitchs[i].setBackgroundResource(R.drawable.icon_timing_disable);
                        mSwitchs[i].setSelected(true);
                    }
                } else {
                    for (int i = 1; i <= switchNum; i++) {
                        mSwitchs[i].setBackgroundResource(R.drawable.selector_plug_repeat_bg);
                        mSwitchs[i].setSelected(false);
                    }
                    // The serial is used directly as an array index, so it must stay within
                    // 1..switchNum, as the click listeners in init() ensure.
                    mSwitchs[mPlugTiming.getSwitchSerial()].setSelected(true);
                    mSwitch0.setSelected(false);
                }
            }
        }

    }

    private int switchNum;
    IResponseCallback callback;
    private boolean supportMutilTiming = false;

    private void initViewWithTiming(final OgeSwitchTiming timing) {
        // An execute time below 1000 is treated as unset, and the pickers start at the current
        // hour and minute instead.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        } else {
            Date executeTimeDate = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(executeTimeDate));
            int minute = Integer.parseInt(sdf2.format(executeTimeDate));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        }


        initRepeatTextView(timing);
        mTvOpen.setSelected(timing.getSwitchState() == 1);
        mTvClose.setSelected(timing.getSwitchState() != 1);
        for (int i = 0; i < repeatTvs.length; i++) {
            final int index = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //判断之前是否选中
                    if ((timing.getRepeatByte() & repeatBytes[index]) == repeatBytes[index]) {
                        //之前选中，取消
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[index]));
                    } else {
                        //之前没选中，选中
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[index]));
                    }
                    // Redraws all seven toggles and the repeat summary from the updated period.
                    initRepeatTextView(timing);
                }
            });
        }
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two values 1 and 0 are written here, and the views treat any value
                // other than 1 as Close.
                timing.setSwitchState(1);
                mTvOpen.setSelected(timing.getSwitchState() == 1);
                mTvClose.setSelected(timing.getSwitchState() != 1);
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timing.setSwitchState(0);
                mTvOpen.setSelected(timing.getSwitchState() == 1);
                mTvClose.setSelected(timing.getSwitchState() != 1);
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
    }

    private void save() {
        // The picked time is written before the serial check, so it stays on the timing even when
        // saving is refused.
        mPlugTiming.setExecuteTime(OgeCommonTiming.timeToDate(mPickerHour.getValue(), mPickerMinute.getValue()));
        if (mPlugTiming.getSwitchSerial() < 0) {
            Toast.makeText(this, R.string.AddTimerView_Switch_Selecte_None, Toast.LENGTH_SHORT).show();
            return;
        }
        // Virtual devices skip the SDK: the edited timing goes back to the caller as an activity
        // result under the same extra key it arrived with.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mPlugTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A timing serial of -1 sends operation code 0, any other serial sends 2, and deletion in
        // onViewClicked sends 1. All three calls share the device and the timing object.
        if (mPlugTiming.getSerial() == -1) {
            SeeTimeSmartSDK.operateTimings(device, 0, mPlugTiming, callback);
        } else {
            SeeTimeSmartSDK.operateTimings(device, 2, mPlugTiming, callback);
        }
    }


    /**
     * Sets each weekday view's selected state from its bit, then appends the timing's own repeat
     * text to the repeat label.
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

    public void onViewClicked() {
        // This path uses its own callback, not the shared one, so it shows no progress layer and
        // posts no EventBus update. It reports the outcome with toasts and finishes only on
        // success.
        SeeTimeSmartSDK.operateTimings(device, 1, mPlugTiming, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);

            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Toast.makeText(activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                PlugAddTimingActivity.this.finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

}
