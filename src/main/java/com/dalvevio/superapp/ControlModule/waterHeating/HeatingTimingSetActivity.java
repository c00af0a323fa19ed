/*
 * Lets the user edit the start and end time of one heating timing entry with four number pickers
 * and returns the edited entry to the caller. init loads the entry from the Intent and sets each
 * picker from the entry's eight timing bytes. save writes the picked values back in the same order
 * and finishes with result code 8 and the entry under "data".
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class HeatingTimingSetActivity extends BaseControlActivity {
    NavigationBar mNavBar;
    TextView mTvBootTime;
    NumberPickerView mStartPickerHour;
    NumberPickerView mStartPickerMinute;
    TextView mTvOverTime;
    NumberPickerView mOverPickerHour;
    NumberPickerView mOverPickerMinute;
    private HeatingTimingBean mTimingBean;
    /**
     * Index of the entry in the caller's list; -1 when the "position" extra is missing.
     */
    private int mPosition;
    /**
     * Eight bytes holding four shorts: start hour, start minute, end hour, end minute.
     */
    private byte[] mTiming;
    private OgeWaterHeatingModel mOgeWaterHeatingModel;
    private OgeWaterHeatingTiming mWaterHeatingTiming;

    private void Oge_InitBind() {
        mNavBar = (NavigationBar) this.findViewById(R.id.nav_bar);
        mTvBootTime = (TextView) this.findViewById(R.id.tv_boot_time);
        mStartPickerHour = (NumberPickerView) this.findViewById(R.id.start_picker_hour);
        mStartPickerMinute = (NumberPickerView) this.findViewById(R.id.start_picker_minute);
        mTvOverTime = (TextView) this.findViewById(R.id.tv_over_time);
        mOverPickerHour = (NumberPickerView) this.findViewById(R.id.over_picker_hour);
        mOverPickerMinute = (NumberPickerView) this.findViewById(R.id.over_picker_minute);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_timing_set);
        Oge_InitBind();
        init();
    }

    private void init() {
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mTimingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");
        mPosition = getIntent().getIntExtra("position", -1);
        mWaterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The entry extra is required, since its timing array is read here without a null check.
        mTiming = mTimingBean.getTiming();

        // Each picker is set to the short read from its byte pair, using the same layout the list
        // screen reads.
        mStartPickerHour.setPickedIndexRelativeToRaw(ByteUtils.byteToShort(new byte[]{mTiming[0], mTiming[1]}));
        mStartPickerMinute.setPickedIndexRelativeToRaw(ByteUtils.byteToShort(new byte[]{mTiming[2], mTiming[3]}));
        mOverPickerHour.setPickedIndexRelativeToRaw(ByteUtils.byteToShort(new byte[]{mTiming[4], mTiming[5]}));
        mOverPickerMinute.setPickedIndexRelativeToRaw(ByteUtils.byteToShort(new byte[]{mTiming[6], mTiming[7]}));
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

    }

    /**
     * Puts the four picker values as shorts through a BytesIO built on mTiming, in the same order
     * they were read in init, so byte pairs 0-1 through 6-7 keep their meaning.
     */
    private void save() {
        BytesIO io = new BytesIO(mTiming);
        io.put((short) mStartPickerHour.getValue());
        io.put((short) mStartPickerMinute.getValue());
        io.put((short) mOverPickerHour.getValue());
        io.put((short) mOverPickerMinute.getValue());
        mTimingBean.setTiming(mTiming);
        Intent intent = new Intent();
        intent.putExtra("data", mTimingBean);
        // Result code 8 with the entry under "data" is how the caller gets the edited entry back.
        setResult(8, intent);
        finish();
    }
}
