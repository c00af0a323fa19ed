/*
 * Editor for a single feeding timing: an hour and a minute picker, plus seven weekday toggles that
 * set or clear bits in the timing's repeat value. With no timing in the intent it starts a new
 * one; otherwise it edits the one passed in. Saving a virtual device's timing returns it to the
 * caller as the activity result. For a real device it sends an add or modify operation, and the
 * delete button sends operation 1. The response callback shows loading, posts the returned timing
 * list on EventBus under "TAG_0x0402_0x06", and closes the screen.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class FishAddTimingActivity extends BaseFishControlActivity {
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
     * Edited in place by the weekday toggles and by save, then sent or returned as a whole.
     */
    OgeFeedFishTiming mPlugTiming;

    /**
     * Read separately from the intent here; it is used only to decide whether save returns the
     * timing or sends it.
     */
    private OgeFeedFishModel device;
    DefaultResponseCallback callback;


    /**
     * One bit mask per toggle, in the same order as repeatTvs; (byte) -0x80 is the top bit, 0x80.
     */
    private byte[] repeatBytes = new byte[]{-0x80, 2, 4, 8, 0x10, 0x20, 0x40};
    private int[] weekdayResIds = new int[]{R.string.ElectView_Sun_Text, R.string.ElectView_Mon_Text, R.string.ElectView_Tue_Text,
            R.string.ElectView_Wed_Text, R.string.ElectView_Thu_Text, R.string.ElectView_Fri_Text, R.string.ElectView_Sat_Text};

    /**
     * Each entry is the bitwise complement of the matching repeatBytes entry (127 is ~0x80, -3 is
     * ~2), so ANDing with it clears only that day's bit.
     */
    private byte[] againstRepeats = new byte[]{127, -3, -5, -9, -17, -33, -65};
    private TextView[] repeatTvs = new TextView[7];

    /**
     * Formats the hour as 00–23 and the minute as 00–59, then parses them back to ints to use as
     * picker indices.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat(
            "HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat(
            "mm", Locale.getDefault());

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
    }

    private void Oge_InitOnClick() {
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plug_add_timing);

        Oge_InitBind();

        Oge_InitOnClick();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);

        init();
    }

    private void init() {
        device = (OgeFeedFishModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mPlugTiming = (OgeFeedFishTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        if (mPlugTiming == null) {
            mNavBar.setText(R.string.AddTimerView_Title);
            // A new timing starts enabled with period 0, so no weekday is selected. Its delete
            // button is hidden because there is nothing stored to delete.
            mPlugTiming = new OgeFeedFishTiming();
            mPlugTiming.setEnabled(1);
            mPlugTiming.setPeriod(0);
            mBtnDelete.setVisibility(View.GONE);
        } else {
            mNavBar.setText(getString(R.string.Light_Timer_Edit_Custom));
        }
        // The field initializer ran before the views were bound and held only nulls, so the array
        // must be rebuilt here, before initViewWithTiming attaches listeners to it.
        repeatTvs = new TextView[]{mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7};
        initViewWithTiming(mPlugTiming);
        // Shared by save and delete; after() closes the loading view and finishes the activity in
        // both cases.
        callback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                showLoading();
            }

            @Override
            public void after(IRequest request) {
                closeLoading();
                finish();
            }

            @Override
            public void success(IRequest request, IResponse response) {
                try {
                    ArrayList<OgeFeedFishTiming> timings = (ArrayList<OgeFeedFishTiming>) response.getResult();
                    // Hands the device's returned timing list to whichever screen subscribes to
                    // this tag; a result of another type is caught and printed.
                    EventBus.getDefault().post(timings, "TAG_0x0402_0x06");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    private void initViewWithTiming(final OgeFeedFishTiming timing) {
        // An execute time below 1000 makes the pickers start at the current hour and minute
        // instead of the timing's own time.
        if (timing.getExecuteTime() < 1000) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        } else {
            Date timeDate = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(timeDate));
            int minute = Integer.parseInt(sdf2.format(timeDate));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        }
        initRepeatTextView(timing);
        for (int i = 0; i < repeatTvs.length; i++) {
            final int j = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles one day's bit. Starting from repeat value 0, tapping index 1
                    // sets 0 | 2 = 2; tapping it again gives 2 & -3 = 0.
                    if ((timing.getRepeatByte() & repeatBytes[j]) == repeatBytes[j]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[j]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[j]));
                    }
                    // Redraws all seven toggles and the summary line after every tap, so the view
                    // always matches the timing.
                    initRepeatTextView(timing);
                }
            });
        }
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                FishAddTimingActivity.this.finish();
            }
        });
    }

    private void save() {
        // The picked values are read only at save time, so turning the pickers alone changes
        // nothing in the timing.
        mPlugTiming.setExecuteTime(OgeCommonTiming.timeToDate(mPickerHour.getValue(),
                mPickerMinute.getValue()));
        // Virtual devices hand the timing back to the caller instead of sending it
        if (device.isVirtualDevice()) {
            // Reuses the launching intent as the result, so the caller gets the edited timing
            // under the same "OgeCommonTiming" key it sent.
            Intent intent = getIntent();
            intent.putExtra("OgeCommonTiming", mPlugTiming);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // A serial of -1 is the only case treated as a new timing.
        if (mPlugTiming.getSerial() == -1) {
            //新增
            SeeTimeSmartSDK.operateTimings(mCommonDevice, 0, mPlugTiming, callback);
        } else {
            //修改
            SeeTimeSmartSDK.operateTimings(mCommonDevice, 2, mPlugTiming, callback);
        }
    }

    private void initRepeatTextView(OgeFeedFishTiming timing) {
        for (int i = 0; i < repeatTvs.length; i++) {
            // Each toggle's selected state is recomputed from the repeat value before the summary
            // text is set.
            if ((timing.getRepeatByte() & repeatBytes[i]) == repeatBytes[i]) {
                repeatTvs[i].setSelected(true);
            } else {
                repeatTvs[i].setSelected(false);
            }
        }
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat) + timing.getRepeatString(mBtnDelete));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    public void onViewClicked() {
        // Deletion uses the shared callback, so the screen closes after the request just as it
        // does after a save.
        SeeTimeSmartSDK.operateTimings(mCommonDevice, 1, mPlugTiming, callback);
    }
}
