/*
 * Lets the user set when an automation model is in effect: a start hour, an end hour and a set of
 * repeat days kept as bits in the model's repeat byte. The model arrives as a serializable intent
 * extra, and the pickers and day views are filled from it. Each day tap flips one bit and redraws
 * the views, while picker changes only update the start and end fields. The model's times are
 * written only when the right nav button is pressed, which stores them, puts the model back into
 * the same intent and returns it with RESULT_OK.
 */
package com.dalvevio.superapp.DeviceModule.automation;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;
import com.dalvevio.uilib.NumberPickerView;

public class AutomationEffectiveTimePeriodActivity extends BaseCompatActivity {
    NavigationBar mNavBar;
    TextView mTvRepeat;
    TextView mIv1;
    TextView mIv2;
    TextView mIv3;
    TextView mIv4;
    TextView mIv5;
    TextView mIv6;
    TextView mIv7;
    RelativeLayout mRlRepeat;
    NumberPickerView mPickerHourStart;
    NumberPickerView mPickerHourEnd;
    LinearLayout mRlTime;
    RelativeLayout mRlPicker;

    private static final String TAG="AutomationEffectiveTime";
    private OgeAutomationModel mModel;


    /**
     * Bit masks for the seven day views, by index into repeatTvs; each entry in againstRepeats is
     * the bitwise complement of the mask at the same index here, so ANDing with it clears just
     * that bit.
     */
    private byte[] repeatBytes=new byte[]{(byte) 0b10000000,0b10,0b100,0b1000,0b10000,0b100000,0b1000000};
    private byte[] againstRepeats=new byte[]{0b01111111,(byte) 0b11111101,(byte) 0b11111011,(byte) 0b11110111,(byte) 0b11101111,(byte) 0b11011111,(byte) 0b10111111};
    private TextView[] repeatTvs=new TextView[7];
    /**
     * Hours shown by the two pickers; initHourPicks seeds them from the model, so saving without
     * touching a picker keeps the stored hours.
     */
    private int start=0,end=0;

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
        mRlRepeat = (RelativeLayout) findViewById(R.id.rl_repeat);
        mPickerHourStart = (NumberPickerView) findViewById(R.id.picker_hour_start);
        mPickerHourEnd = (NumberPickerView) findViewById(R.id.picker_hour_end);
        mRlTime = (LinearLayout) findViewById(R.id.rl_time);
        mRlPicker = (RelativeLayout) findViewById(R.id.rl_picker);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_effective_time);
        Oge_InitBind();

        initViews();
    }

    private void initViews() {
        setNavBarBackListener(mNavBar);
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses how the end time is built: for start 8 and end 18 both use false, while
                // for start 22 and end 6, or equal hours, the end is built with the flag set to
                // true.
                if(end>start){
                    mModel.setStartTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false,start));
                    mModel.setEndTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false,end));
                }else{
                    mModel.setStartTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(false,start));
                    mModel.setEndTime(OgeAutomationModel.getTimeAfterSetHourOfTheDay(true,end));
                }
                // A period of 0 is replaced by the fixed value 254, so the model is never returned
                // with 0.
                if(mModel.getPeriod()==0){
                    mModel.setPeriod(254);
                }
                L.e(TAG,"startTime="+mModel.getStartTime()+"endTime="+mModel.getEndTime());
                getIntent().putExtra("OgeAutomationModel",mModel);
                setResult(RESULT_OK,getIntent());
                finish();
            }
        });
        // The model must be read, and repeatTvs filled, before initRepeatTextView and
        // initHourPicks run, since both index repeatTvs by the same position as repeatBytes.
        mModel= (OgeAutomationModel) getIntent().getSerializableExtra("OgeAutomationModel");
        repeatTvs=new TextView[]{mIv1,mIv2,mIv3,mIv4,mIv5,mIv6,mIv7};
        initRepeatTextView(mModel);
        initHourPicks(mModel);
        for (int i = 0; i < repeatTvs.length; i++) {
            final int j=i;
            repeatTvs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles this day's bit: with repeat byte 0b110 and index 1 (mask 0b10) the
                    // bit is set, so ANDing with 0b11111101 gives 0b100; tapping again ORs it back
                    // to 0b110.
                    if((mModel.getRepeatByte()&repeatBytes[j])==repeatBytes[j]){
                        mModel.setPeriod( (byte) (mModel.getRepeatByte()&againstRepeats[j]));
                    }else{
                        mModel.setPeriod( (byte) (mModel.getRepeatByte()|repeatBytes[j]));
                    }
                    // Redraws the selected states and the summary text from the updated byte.
                    initRepeatTextView(mModel);
                }
            });
        }
        mPickerHourStart.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                start=newVal;
            }
        });
        mPickerHourEnd.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                end=newVal;
            }
        });
    }

    private void initRepeatTextView(OgeAutomationModel model){
        for (int i = 0; i < repeatTvs.length; i++) {
            if((model.getRepeatByte()& repeatBytes[i])==repeatBytes[i]){
                repeatTvs[i].setSelected(true);
            }else{
                repeatTvs[i].setSelected(false);
            }
        }
        // The summary is the repeat label followed by the model's own day text.
        mTvRepeat.setText(getString(R.string.Linkage_delay_repeat)+model.getRepeatString(mIv1));
    }
    private void initHourPicks(OgeAutomationModel model) {
        // Only the hour part of each stored time is kept, and it is used directly as the picker's
        // raw index.
        start= OgeAutomationModel.getTimeFormatStringHH(model.getStartTime());
        end= OgeAutomationModel.getTimeFormatStringHH(model.getEndTime());
        mPickerHourStart.setPickedIndexRelativeToRaw(start);
        mPickerHourEnd.setPickedIndexRelativeToRaw(end);
    }
}
