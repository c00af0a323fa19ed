/*
 * Edits the snooze settings of the OgeLightTiming passed in under the "timing" extra: an on/off
 * switch, a repeat count of 1 to 3, and an interval in five-minute steps. onCreate binds the views
 * and reads the timing. initViews first shows the stored values, resetting any that are out of
 * range, and then attaches listeners that write each change straight into the same timing object.
 * The right-hand nav button returns that object under SET_TIMING with RESULT_OK and closes the
 * screen.
 */
package com.dalvevio.superapp.ControlModule.light.clock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

public class ClockRemindActivity extends BaseControlActivity {

    private static final String TAG = "ClockRemindActivity";
    public static final String SET_TIMING = "SET_TIMING";
    NavigationBar mNavBar;
    ImageView mIvOnUsed;
    RadioGroup mRgSnoozeTimes, mRgSnoozeInterval;

    /**
     * Radio button ids in the order of the snooze-count choices; the position of the checked id
     * plus one is the repeat count.
     */
    private int[] timeIds = new int[]{R.id.rb_snooze_1, R.id.rb_snooze_2, R.id.rb_snooze_3};
    /**
     * Interval choices in five-minute steps: position i maps to (i + 1) * 5 minutes, so the sixth
     * choice gives 30.
     */
    private int[] intervalIds = new int[]{
            R.id.rb_snooze_interval_5, R.id.rb_snooze_interval_10,
            R.id.rb_snooze_interval_15, R.id.rb_snooze_interval_20,
            R.id.rb_snooze_interval_25, R.id.rb_snooze_interval_30,
    };
    private OgeLightTiming timing;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mIvOnUsed = (ImageView) findViewById(R.id.iv_on_used);
        mRgSnoozeTimes = (RadioGroup) findViewById(R.id.rg_snooze_times);
        mRgSnoozeInterval = (RadioGroup) findViewById(R.id.rg_snooze_interval);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_clock_remind);
        Oge_InitBind();
        // The timing read here is changed in place by every listener below, and initViews
        // dereferences it straight away.
        timing = (OgeLightTiming) getIntent().getSerializableExtra("timing");
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mIvOnUsed.setImageDrawable(timing.getAlarmRemindSwitch() == 1 ? ActivityCompat.getDrawable(this, R.drawable.btn_order_time_on) : ActivityCompat.getDrawable(this, R.drawable.btn_order_time_off));
        // Turns the stored count into a child index of the radio group, so 2 times gives index 1;
        // a count of 0 or less gives a negative index and is reset to 1 time and index 0.
        int wakeindex = timing.getAlarmRemindTimes() - 1;
        if (wakeindex < 0 || wakeindex > 3) {
            wakeindex = 0;
            timing.setAlarmRemindTimes(1);
        }
        ((RadioButton) mRgSnoozeTimes.getChildAt(wakeindex)).setChecked(true);
        // The interval in minutes becomes an index by dividing by 5, so 15 gives 15 / 5 - 1 = 2; a
        // value such as 3 gives 0 - 1 = -1 and is reset to 5 minutes and index 0.
        int remindindex = timing.getAlarmInterval() / 5 - 1;
        if (remindindex < 0 || remindindex > 5) {
            remindindex = 0;
            timing.setAlarmInterval(5);
        }

        ((RadioButton) mRgSnoozeInterval.getChildAt(remindindex)).setChecked(true);
        // The listeners are attached only after the initial selections are checked, so restoring
        // the saved choices does not write back into timing.
        mRgSnoozeTimes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = getIndexOfItem(timeIds, checkedId);
                timing.setAlarmRemindTimes(index + 1);
            }
        });
        mRgSnoozeInterval.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = getIndexOfItem(intervalIds, checkedId);
                timing.setAlarmInterval((index + 1) * 5);
            }
        });
        mIvOnUsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between 0 and 1; any stored value other than 0 becomes 0.
                timing.setAlarmRemindSwitch(timing.getAlarmRemindSwitch() == 0 ? 1 : 0);
                mIvOnUsed.setImageDrawable(timing.getAlarmRemindSwitch() == 1 ? ActivityCompat.getDrawable(activity, R.drawable.btn_order_time_on) : ActivityCompat.getDrawable(activity, R.drawable.btn_order_time_off));
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Hands the timing back with all edits made on this screen; the caller reads it
                // under SET_TIMING.
                Intent intent = new Intent();
                intent.putExtra(SET_TIMING, timing);
                setResult(Activity.RESULT_OK, intent);
                L.e(timing.toString());
                finish();
            }
        });
    }

    /**
     * Linear search for the position of value in arr. An id that is not found yields 0, so the
     * listeners then fall back to the first choice (1 time or 5 minutes).
     */
    private int getIndexOfItem(int[] arr, int value) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value) {
                return i;
            }
        }
        return 0;
    }
}
