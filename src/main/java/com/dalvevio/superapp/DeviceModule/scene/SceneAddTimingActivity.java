/*
 * Lets the user set the run time and weekly repeat days of a scene model received in the launching
 * intent under "OgeUserSceneModel", then hands the edited model back as the activity result.
 * onCreate binds the views and calls init, which loads the model, sets the title and calls
 * initViewWithTiming to preset the hour and minute pickers and attach a toggle to each of the
 * seven day views. Each toggle flips that day's bits in the model's repeat byte and redraws
 * through initRepeatTextView. Tapping the navigation bar's right icon runs save, which writes the
 * picked time into the same model object and returns it with RESULT_OK.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeCommonTiming;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.simple.eventbus.EventBus;

public class SceneAddTimingActivity extends BaseCompatActivity {

    NavigationBar mNavBar;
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
    RelativeLayout mRlOpen;
    Button mBtnDelete;

    private OgeUserSceneModel mOgeScene;
    /**
     * Day flags indexed like repeatTvs, so index i belongs to mIv(i+1); a day counts as chosen
     * only when all of its bits are set in the model's repeat byte.
     */
    private byte[] repeatBytes = new byte[]{
            (byte) 0x80,//周日
            (byte) 0x02,
            (byte) 0x04,
            (byte) 0x08,
            (byte) 0x10,
            (byte) 0x20,
            (byte) 0x40,//周六
    };
    private int[] weekdayResIds = new int[]{
            R.string.ElectView_Sun_Text,
            R.string.ElectView_Mon_Text,
            R.string.ElectView_Tue_Text,
            R.string.ElectView_Wed_Text,
            R.string.ElectView_Thu_Text,
            R.string.ElectView_Fri_Text,
            R.string.ElectView_Sat_Text,
    };

    /**
     * Masks ANDed into the repeat byte to clear the day at the same index; the order must stay
     * aligned with repeatBytes and repeatTvs.
     */
    private byte[] againstRepeats = new byte[]{
            (byte) 0x7F,
            (byte) 0xFD,
            (byte) 0xFB,
            (byte) 0xF7,
            (byte) 0xEF,
            (byte) 0xDF,
            (byte) 0xBF,
    };

    IResponseCallback callback;

    /**
     * Replaced in init with the bound day views; it must hold exactly seven entries because loops
     * index repeatBytes and againstRepeats with the same i.
     */
    private TextView[] repeatTvs = new TextView[7];

    /**
     * findViewById searches the layout set by setContentView, so this must run after it or every
     * field stays null.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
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
        mRlOpen = (RelativeLayout) findViewById(R.id.rl_open);
        mBtnDelete = (Button) findViewById(R.id.btn_delete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_plug_add_timing);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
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

        // This screen edits only the time and repeat days, so the enable row and the delete button
        // are hidden.
        mRlOpen.setVisibility(View.GONE);
        mBtnDelete.setVisibility(View.GONE);

        // The caller must supply the model under this key; without it the field is null and the
        // next line throws.
        mOgeScene = (OgeUserSceneModel) getIntent().getSerializableExtra("OgeUserSceneModel");
        // An execute time of 0 means no time has been set yet, so the title reads as adding a
        // timer rather than editing one.
        if (mOgeScene.getExecuteTime() == 0) {
            mNavBar.setText(R.string.AddTimerView_Title);
        } else {
            mNavBar.setText(R.string.Light_Timer_Edit_Custom);
        }

        // Must be filled before initViewWithTiming, which attaches click listeners to these views.
        repeatTvs = new TextView[]{
                mIv1, mIv2, mIv3, mIv4, mIv5, mIv6, mIv7
        };
        initViewWithTiming(mOgeScene);
        callback = new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }

            @Override
            public void after(IRequest request) {
                closeProgressLayer();
            }
        };

    }

    /**
     * Extract the hour and minute of a Date as two-digit strings in the default time zone;
     * parseInt then turns "07" into 7.
     */
    SimpleDateFormat sdf1 = new SimpleDateFormat("HH", Locale.getDefault());
    SimpleDateFormat sdf2 = new SimpleDateFormat("mm", Locale.getDefault());

    /**
     * Receives mOgeScene itself, so every day toggle below edits the model that save later
     * returns.
     */
    private void initViewWithTiming(final OgeUserSceneModel timing) {
        if (timing.getExecuteTime() == 0) {
            Date date = new Date();
            int hour = Integer.parseInt(sdf1.format(date));
            int minute = Integer.parseInt(sdf2.format(date));
            // Pickers are positioned by raw value, so hour 7 selects the entry 7 and minute 45 the
            // entry 45.
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
            // Stamps the new model with the current moment; save overwrites it with the picked
            // hour and minute anyway.
            timing.setExecuteTime(date);
        } else {
            Date executeDate = timing.getExecuteTimeDate();
            int hour = Integer.parseInt(sdf1.format(executeDate));
            int minute = Integer.parseInt(sdf2.format(executeDate));
            mPickerHour.setPickedIndexRelativeToRaw(hour);
            mPickerMinute.setPickedIndexRelativeToRaw(minute);
        }
        initRepeatTextView(timing);
        for (int i = 0; i < repeatTvs.length; i++) {
            // The anonymous listener can only capture a final local, so the loop index is copied
            // per iteration.
            final int j = i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles one day: if all of its bits are already set, ANDing with the
                    // matching againstRepeats mask clears them; otherwise ORing sets them. The
                    // views and summary are then redrawn from the new byte.
                    if ((timing.getRepeatByte() & repeatBytes[j]) == repeatBytes[j]) {
                        timing.setPeriod((byte) (timing.getRepeatByte() & againstRepeats[j]));
                    } else {
                        timing.setPeriod((byte) (timing.getRepeatByte() | repeatBytes[j]));
                    }
                    initRepeatTextView(timing);
                }
            });
        }
    }

    /**
     * Reuses the launching intent as the result so its other extras return unchanged; only the
     * execute time is rebuilt here because the repeat days were written into mOgeScene as they
     * were tapped.
     */
    private void save() {
        Intent data = getIntent();
        Date date = OgeCommonTiming.timeToDate(mPickerHour.getValue(),
                mPickerMinute.getValue());
        mOgeScene.setExecuteTime(date);
        data.putExtra("OgeUserSceneModel", mOgeScene);
        setResult(RESULT_OK, data);
        finish();
    }

    private void initRepeatTextView(OgeUserSceneModel timing) {
        for (int i = 0; i < repeatTvs.length; i++) {
            // Selection state comes only from the model's byte, so the views always match what
            // save will return.
            if (((timing.getRepeatByte()) & repeatBytes[i]) == repeatBytes[i]) {
                repeatTvs[i].setSelected(true);
            } else {
                repeatTvs[i].setSelected(false);
            }
        }
        // The summary is the repeat label followed by the text the model builds from its own
        // repeat byte.
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat) + timing.getRepeatString(mIv1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
