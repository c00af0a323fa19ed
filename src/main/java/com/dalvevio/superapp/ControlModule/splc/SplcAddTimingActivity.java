/*
 * Edits one timer for a multi-route device. init reads the device and an optional existing timing
 * from the intent, or builds a new timing with defaults. It then binds the hour and minute
 * pickers, an on/off choice, seven repeat toggles and a row of route entries to that single timing
 * object, and each tap edits mSplcTiming in place and refreshes the selection state. The nav bar's
 * right button saves: a virtual device gets the timing back as an activity result, otherwise the
 * SDK is asked to add or update it and the returned timing list is posted on EventBus before
 * closing. The delete button asks the SDK to remove it.
 */
package com.dalvevio.superapp.ControlModule.splc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeSplcModel;
import com.dalvevio.data.model.OgeSplcTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class SplcAddTimingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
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
    Button mBtnDelete;
    LinearLayout mLlRout;

    private TextView[] mRoutTvs;
    private OgeSplcTiming mSplcTiming;
    private int switchNum;

    /**
     * 按位与的负数
     */
    private byte[] againstRepeats = new byte[]{127, -3, -5, -9, -17, -33, -65};
    private TextView[] repeatTvs = new TextView[7];
    private OgeSplcModel device;
    /**
     * Masks for the seven repeat toggles, indexed as in repeatTvs. Entry i of againstRepeats is
     * the bitwise complement of entry i here, so ANDing with it clears just that bit. The lowest
     * bit, 1, belongs to no toggle.
     */
    private byte[] repeatBytes = new byte[]{Byte.MIN_VALUE, 2, 4, 8, 16, 32, 64};
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mPickerHour = (NumberPickerView) findViewById(R.id.picker_hour);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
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
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
        mLlRout = (LinearLayout) findViewById(R.id.ll_rout);

    }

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
        setContentView(R.layout.activity_splc_add_timing);
        Oge_InitBind();
        Oge_InitOnClick();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        init();
    }

    private void init() {
        // Both extras come from the starting intent. device must be present because getMutilShunt
        // is read right away, while a missing timing means a new one is being added.
        this.device = (OgeSplcModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mSplcTiming = (OgeSplcTiming) getIntent().getSerializableExtra("OgeSplcTiming");
        switchNum = device.getMutilShunt();
        if (mSplcTiming == null) {
            mNavBar.setText(getString(R.string.AddTimerView_Title));
            mSplcTiming = new OgeSplcTiming();
            // A new timing starts enabled, switching on, with period 0, on route 1, and last
            // modified by the current SDK user id. The delete button stays hidden because nothing
            // stored exists to delete.
            mSplcTiming.setEnabled(1);
            mSplcTiming.setSwitchSerial(0);
            mSplcTiming.setSwitchState(1);
            mSplcTiming.setPeriod(0);
            mSplcTiming.setDeviceId(device.getDeviceID());
            mSplcTiming.setShuntSerial(1);
            mSplcTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance().getUid());
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mNavBar.setText(getString(R.string.Light_Timer_Edit_Custom));
            mBtnDelete.setVisibility(View.VISIBLE);
        }

        repeatTvs = new TextView[]{mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7};
        initViewWithTiming(mSplcTiming);
        // Shared by the add and update calls in save, which reads this field, so it must be set
        // before any save.
        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                ArrayList<OgeSplcTiming> timings = (ArrayList<OgeSplcTiming>) response.getResult();
                // The returned list is posted under this tag so a listening screen can refresh
                // before this one closes.
                EventBus.getDefault().post(timings, "PLUG_EVENT_TAG_0x0402_0x02");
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

        // One entry per route, capped at 4, plus a final all-routes entry. For example, 2 routes
        // give 3 entries (1, 2, all) and 6 routes give 5 (1 to 4, all).
        mRoutTvs = new TextView[device.getMutilShunt() <= 4 ? device.getMutilShunt() + 1 : 5];

        for (int i = 0; i < mRoutTvs.length; i++) {
            View item = LayoutInflater.from(this).inflate(R.layout.item_timing_line, mLlRout, false);
            TextView line = (TextView) item.findViewById(R.id.line);
            if (i == mRoutTvs.length - 1) {
                line.setText("所有路线");
            } else {
                line.setText((i + 1) + "路");
            }
            mLlRout.addView(item);
            mRoutTvs[i] = line;
        }

        initViewWithLine(mSplcTiming);

        for (int j = 0; j < mRoutTvs.length; j++) {
            final int i = j;
            mRoutTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int routNum = 0;

                    // The last entry maps to shunt serial 0, and entry i maps to serial i + 1.
                    if (i == mRoutTvs.length - 1) {
                        routNum = 0;
                    } else {
                        routNum = i + 1;
                    }
                    mSplcTiming.setShuntSerial(routNum);
                    initViewWithLine(mSplcTiming);
                }
            });
        }
    }


    private void initViewWithLine(OgeSplcTiming timing) {
        for (int i = 0; i < mRoutTvs.length; i++) {
            mRoutTvs[i].setSelected(false);
        }
        // Shunt serial 0 selects the "all" entry. A serial beyond the shown route entries selects
        // no entry here. That can happen when an existing timing names a route beyond the
        // cap of 4.
        if (timing.getShuntSerial() == 0) {
            mRoutTvs[mRoutTvs.length - 1].setSelected(true);
        } else if (timing.getShuntSerial() < mRoutTvs.length) {
            // Serial s selects entry s - 1; with 3 entries, serial 2 passes the check and selects
            // index 1.
            mRoutTvs[timing.getShuntSerial() - 1].setSelected(true);
        }
    }

    private int shuntSerial = -1;

    private void initViewWithTiming(final OgeSplcTiming timing) {
        // An execute time under 1000 is treated as not yet set, so the pickers show the current
        // hour and minute. Otherwise they show the timing's own time in 24-hour form.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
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
        mTvOpen.setSelected(timing.getSwitchState() == 1);
        mTvClose.setSelected(timing.getSwitchState() != 1);
        // Each toggle flips its own bit in the repeat byte: a set bit is ANDed with
        // againstRepeats[i], a clear one is ORed with repeatBytes[i]. For example, with a byte of
        // 6 and toggle 1 tapped, 6 & 2 equals 2, so the result is 6 & -3, which is 4.
        for (int j = 0; j < repeatTvs.length; j++) {
            final int i = j;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((timing.getRepeatByte() & repeatBytes[i]) == repeatBytes[i]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[i]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[i]));
                    }
                    initRepeatTextView(timing);
                }
            });
        }

        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timing.setSwitchState(1);
                mTvOpen.setSelected(timing.getSwitchState() == 1);
                mTvClose.setSelected(timing.getSwitchState() != 1);
            }
        });
        mTvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timing.setSwitchState(0);
                mTvOpen.setSelected(timing.getSwitchState() == 1);
                mTvClose.setSelected(timing.getSwitchState() != 1);
            }
        });

        // This is the only path to save, and it runs after init has built callback and the
        // pickers.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    private void initRepeatTextView(OgeCommonTiming timing) {
        for (int i = 0; i < repeatTvs.length; i++) {
            // A toggle shows as selected only when its bit is set in the repeat byte.
            if ((timing.getRepeatByte() & repeatBytes[i]) == repeatBytes[i]) {
                repeatTvs[i].setSelected(true);
            } else {
                repeatTvs[i].setSelected(false);
            }
        }
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat) + timing.getRepeatString(mIv1));
    }

    IResponseCallback callback;

    private void save() {
        // The picked hour and minute are read at save time, so picker changes need no listener of
        // their own.
        mSplcTiming.setExecuteTime(OgeCommonTiming.timeToDate(mPickerHour.getValue(), mPickerMinute.getValue()));

        // A virtual device never reaches the SDK: the timing goes back to the caller in the
        // starting intent's extras as an OK result.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mSplcTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        // serial -1: new timing (add), otherwise update
        if (mSplcTiming.getSerial() == -1) {
            SeeTimeSmartSDK.operateTimings(device, 0, mSplcTiming, callback);
        } else {
            SeeTimeSmartSDK.operateTimings(device, 2, mSplcTiming, callback);
        }
    }


    public void onViewClicked() {

        // Operation 1 is sent from the delete button, which init shows only for an existing
        // timing. This call has its own callback, so no progress layer is shown and the outcome is
        // reported by toast.
        SeeTimeSmartSDK.operateTimings(device, 1, mSplcTiming, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
                super.error(request, response);
                Toast.makeText(SplcAddTimingActivity.this.activity, R.string.Show_msg_op_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                Toast.makeText(SplcAddTimingActivity.this.activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                super.success(request, response);
                Toast.makeText(SplcAddTimingActivity.this.activity, R.string.Show_msg_op_success, Toast.LENGTH_SHORT).show();
                // Success closes the screen, while error and timeout leave it open after their
                // toast.
                finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

}
