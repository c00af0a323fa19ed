/*
 * Lets the user choose a delay as minutes and seconds on two number pickers, which start from the
 * "DELAY_TIME" extra given in seconds. Tapping the navigation bar's right icon writes the picked
 * total in seconds back into the launching intent and returns it with RESULT_OK. Back is handled
 * by the base class's navigation listener.
 */
package com.dalvevio.superapp.DeviceModule.scene;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.common.L;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

/**
 * 场景模块 自定义时间页面
 */
public class TaskAddCustomDelayActivity extends BaseCompatActivity {
    private static final String TAG = "TaskAddCustomDelayActivity";
    NavigationBar mNavBar;
    NumberPickerView mPickerMinute;
    NumberPickerView mPickerSecond;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mPickerMinute = (NumberPickerView) findViewById(R.id.picker_minute);
        mPickerSecond = (NumberPickerView) findViewById(R.id.picker_second);

    }

    private int delayTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_add_custom_delay);
        Oge_InitBind();
        initViews();
    }

    private void initViews() {
        // A missing extra gives 0, so both pickers start from index 0.
        delayTime = getIntent().getIntExtra("DELAY_TIME", 0);
        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(TAG, "分钟=" + mPickerMinute.getValue() + " 秒钟=" + mPickerSecond.getValue());
                // Converts back to seconds, for example 2 minutes and 15 seconds gives 135, and
                // reuses the incoming intent as the result.
                getIntent().putExtra("DELAY_TIME", mPickerMinute.getValue() * 60 + mPickerSecond.getValue());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });

        // Splits the seconds, for example 135 gives minute 2 and second 15, and passes each to its
        // picker as an index relative to the raw values.
        int minute = delayTime / 60;
        int second = delayTime % 60;
        mPickerMinute.setPickedIndexRelativeToRaw(minute);
        mPickerSecond.setPickedIndexRelativeToRaw(second);
    }

}
