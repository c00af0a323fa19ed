/*
 * Lets the user create or edit a single fan timer, made of an hour and minute, an on or off
 * action, one of five gears and a set of repeat days, and then save or delete it. init reads the
 * device and an optional existing timing from the intent, or builds a default timing when none is
 * passed. initViewWithTiming then ties every view to that timing object, so each tap edits
 * mOgeFanTiming in place and only repaints. save copies the picker values into the timing. For a
 * real device it sends the timing through SeeTimeSmartSDK.operateTimings with the shared callback,
 * which posts the returned list on EventBus and closes the screen. The delete button sends the
 * same timing with its own callback.
 */
package com.dalvevio.superapp.ControlModule.fan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFanModel;
import com.dalvevio.data.model.OgeFanTiming;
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

public class FanAddTimingActivity extends BaseCompatActivity {

    private OgeFanModel device;
    NavigationBar mNavBar;
    NumberPickerView mPickerHour;
    NumberPickerView mPickerMinute;
    TextView mTvOpen;
    TextView mTvClose;
    TextView mTvT;
    TextView mTvGear1;
    TextView mTvGear2;
    TextView mTvGear3;
    TextView mTvGear4;
    TextView mTvGear5;
    IResponseCallback callback;


    /**
     * Mask ANDed into the period byte when a repeat day that is already selected is tapped again.
     * Index j pairs with repeatBytes[j] and repeatTvs[j], so all three arrays must keep the same
     * order and length.
     */
    private byte[] againstRepeats = new byte[] {
            0x7f, (byte) 0xfd,//
            (byte) 0xfb, (byte) 0xf7,//
            (byte) 0xef, (byte) 0xdf,//
            (byte) 0xbf,//
    };
    /**
     * Both arrays are replaced in init once the views are bound. Their index order decides which
     * mask a repeat view uses and which gear number (index + 1) a gear view stands for.
     */
    private TextView[] repeatTvs = new TextView[7];
    private TextView[] gearTvs = new TextView[5];
    /**
     * Hour and minute are read by formatting a Date and parsing the digits, in the default time
     * zone. For example, 14:05 gives "14" and "05", which parse to 14 and 5.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());
    /**
     * The timing being edited. The same object is handed to initViewWithTiming, so the changes
     * made by the click listeners are what save later sends.
     */
    OgeFanTiming mOgeFanTiming;
    TextView mTvRepeat;
    TextView mIv1;
    TextView mIv2;
    TextView mIv3;
    TextView mIv4;
    TextView mIv5;
    TextView mIv6;
    TextView mIv7;
    Button mBtnDelete;


    /**
     * Looks up every view by id. It must run after setContentView, and before init, which uses
     * these fields.
     */
    private void Oge_InitBind(){

        mNavBar=(NavigationBar)findViewById(R.id.nav_bar);
        mPickerHour=(NumberPickerView)findViewById(R.id.picker_hour);
        mPickerMinute=(NumberPickerView)findViewById(R.id.picker_minute);
        mTvOpen=(TextView)findViewById(R.id.tv_open);
        mTvClose=(TextView)findViewById(R.id.tv_close);
        mTvT=(TextView)findViewById(R.id.tv_t);
        mTvGear1=(TextView)findViewById(R.id.tv_gear1);
        mTvGear2=(TextView)findViewById(R.id.tv_gear2);
        mTvGear3=(TextView)findViewById(R.id.tv_gear3);
        mTvGear4=(TextView)findViewById(R.id.tv_gear4);
        mTvGear5=(TextView)findViewById(R.id.tv_gear5);
        mTvRepeat=(TextView)findViewById(R.id.tv_repeat);
        mIv1=(TextView)findViewById(R.id.iv_1);
        mIv2=(TextView)findViewById(R.id.iv_2);
        mIv3=(TextView)findViewById(R.id.iv_3);
        mIv4=(TextView)findViewById(R.id.iv_4);
        mIv5=(TextView)findViewById(R.id.iv_5);
        mIv6=(TextView)findViewById(R.id.iv_6);
        mIv7=(TextView)findViewById(R.id.iv_7);
        mBtnDelete=(Button)findViewById(R.id.btn_delete);
    }

    /**
     * Only the delete button is wired here. The other listeners need the timing and are set in
     * initViewWithTiming.
     */
    private void Oge_InitOnClick(){

        mBtnDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){

                onViewClicked();
            }
        });
    }

    /**
     * One bit mask per repeat view. A day counts as selected when every bit of its mask is set in
     * the timing's repeat byte. -128 is written as a negative number because the top bit does not
     * fit a positive Java byte literal.
     */
    private byte[] repeatBytes = { -128, 0x02, 0x04, 0x08, 0x010, 0x20, 0x40
    };

    private int[] weekdayResIds = new int[] { R.string.ElectView_Sun_Text, R.string.ElectView_Mon_Text, R.string.ElectView_Tue_Text, //
            R.string.ElectView_Wed_Text, R.string.ElectView_Thu_Text, R.string.ElectView_Fri_Text, //
            R.string.ElectView_Sat_Text, //
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this line must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_fan_add_timing);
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
        device = (OgeFanModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        mOgeFanTiming = (OgeFanTiming) getIntent()
                .getSerializableExtra("OgeCommonTiming");
        // No timing in the intent means a new timer. It starts enabled, switching on, at gear 1,
        // with no repeat days and no execute time. This branch calls device.getDeviceID(), so the
        // intent must carry a device, and it hides the delete button because there is nothing to
        // delete yet.
        if (mOgeFanTiming == null) {
            mNavBar.setText(getString((R.string.AddTimerView_Title)));
            mOgeFanTiming = new OgeFanTiming();
            mOgeFanTiming.setEnabled(1);
            mOgeFanTiming.setSwitchState(1);
            mOgeFanTiming.setGear(1);
            mOgeFanTiming.setPeriod((byte) 0);
            mOgeFanTiming.setDeviceId(device.getDeviceID());
            mOgeFanTiming.setLastModifyUser(SeeTimeSmartSDK.getInstance()
                    .getUid());
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mNavBar.setText(getString((R.string.Light_Timer_Edit_Custom)));
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        // The arrays are built here rather than at field creation, because the views only exist
        // after Oge_InitBind.
        repeatTvs = new TextView[] { mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7 };
        gearTvs = new TextView[] { mTvGear1, mTvGear2, mTvGear3, mTvGear4, mTvGear5 };
        initViewWithTiming(mOgeFanTiming);
        // Shared by both save paths. before and after show and hide the progress layer around the
        // request. success assumes the response result is a list of timings, posts it on the
        // EventBus tag and finishes the screen. On timeout the screen stays open so the user can
        // retry.
        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                ArrayList<OgeCommonTiming> result = (ArrayList<OgeCommonTiming>) response
                        .getResult();
                EventBus.getDefault().post(result, "PLUG_EVENT_TAG_0x0402_0x02");
                FanAddTimingActivity.this.finish();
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
    private void initViewWithTiming(final OgeFanTiming timing) {
        // An execute time below 1000 is treated as not set, and the pickers start at the current
        // time instead. A new timer therefore opens at, say, 14:05 if that is the time now.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        } else {
            Date timingDate = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(timingDate));
            int minute = Integer.parseInt(sdf2.format(timingDate));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        }
        initRepeatTextView(timing);

        mTvOpen.setSelected(timing.getSwitchState() == 1);
        mTvClose.setSelected(timing.getSwitchState() != 1);
        // Each repeat view toggles its own day. If all bits of its mask are set, the period is
        // ANDed with the paired againstRepeats entry; otherwise the mask is ORed in. For example,
        // a period of 0 tapped at index 1 becomes 0 | 0x02 = 0x02, and initRepeatTextView then
        // selects repeatTvs[1] and rewrites the label.
        for (int i = 0; i < repeatTvs.length; i++) {
            final int j = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((timing.getRepeatByte() & repeatBytes[j]) == repeatBytes[j]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[j]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[j]));
                    }
                    initRepeatTextView(timing);
                }
            });
        }
        // The gear views select the gear that equals index + 1, so gear values outside 1..5 leave
        // none selected.
        for (int i = 0; i < gearTvs.length; i++) {
            gearTvs[i].setSelected(timing.getGear() == i + 1);
            final int j = i;
            gearTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    timing.setGear(j + 1);
                    // Every gear view is cleared first, so that only the tapped gear stays
                    // selected afterwards.
                    refesh();
                    gearTvs[j].setSelected(timing.getGear() == j + 1);
                }
            });
        }
        // Open and close both write the switch state and repaint the pair, so that exactly one of
        // the two is selected: open for state 1, close for any other value.
        mTvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The right-hand icon of the navigation bar acts as the save button. Back closes the
        // screen without sending anything.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                FanAddTimingActivity.this.finish();
            }
        });
    }

    private void refesh() {
        for (int i = 0; i < gearTvs.length; i++) {
            gearTvs[i].setSelected(false);
        }
    }

    // 点击提交按钮事件
    private void save() {
        mOgeFanTiming.setExecuteTime(OgeCommonTiming.timeToDate(
                mPickerHour.getValue(), mPickerMinute.getValue()));
        // For a virtual device the timing is handed back through the result intent. The SDK call
        // below is then skipped.
        if (device.isVirtualDevice()) {
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mOgeFanTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // The operation code is 0 when the timing's serial is -1, and 2 otherwise. Both codes use
        // the same callback.
        if (mOgeFanTiming.getSerial() == -1) {
            SeeTimeSmartSDK
                    .operateTimings(device, 0, mOgeFanTiming, callback);
        } else {
            SeeTimeSmartSDK
                    .operateTimings(device, 2, mOgeFanTiming, callback);
        }
    }



    /**
     * Repaints the repeat views from the period byte and rebuilds the label as a fixed prefix plus
     * the timing's getRepeatString text. It is called at start and after every repeat tap.
     */
    private void initRepeatTextView(OgeCommonTiming timing) {
        for (int i = 0; i < repeatTvs.length; i++) {
            if ((timing.getRepeatByte() & repeatBytes[i]) == repeatBytes[i]) {
                repeatTvs[i].setSelected(true);
            } else {
                repeatTvs[i].setSelected(false);
            }
        }
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat)
                + timing.getRepeatString(mIv1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Deletes the timing by sending operation code 1 with its own callback, which shows no
     * progress layer. Error and timeout only show a toast and keep the screen open. The screen
     * finishes only on success.
     */
    public void onViewClicked() {

        SeeTimeSmartSDK.operateTimings(device, 1, mOgeFanTiming, new DefaultResponseCallback(){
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
                finish();
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
            }
        });
    }

}
