/*
 * Shows and edits one heating timing entry, meaning its start and stop time, control type and
 * temperature ranges, and sends the updated timing list to the device. The intent supplies the
 * device model, the timing object, the full entry list, the entry's index and a working copy of
 * the entry. Clicks either change the control type in place or open a child screen, and that
 * screen's result replaces the working copy. Tapping the navigation bar's right icon copies the
 * working entry into the list and sends the list through the SDK. A successful response closes the
 * screen.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.data.model.OgeWaterHeatingTiming;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CommonUtil;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;

public class HeatingCompileTimingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    TextView mTvStartEndTime;
    TextView mTvRoomModel;
    ImageView mIvRoomModel;
    TextView mTvWaterModel;
    ImageView mIvWaterModel;
    TextView mTvRoomTemperature;
    LinearLayout mLlRoomTemperature;
    TextView mTvWaterTemperature;
    LinearLayout mLlWaterTemperature;
    TextView mTvView;

    private OgeWaterHeatingModel mOgeWaterHeatingModel;
    private OgeWaterHeatingTiming mWaterHeatingTiming;
    /**
     * Index of the edited entry within mTimingData. It is -1 when the intent has no "position",
     * and then commit does nothing.
     */
    private int mPosition;
    private ArrayList<HeatingTimingBean> mTimingData;

    /**
     * Working copy of the entry. Edits and child-screen results land here; they reach mTimingData
     * only when commit runs.
     */
    private HeatingTimingBean mTimingBean;
    /**
     * Built in init and used only by commit. It shows a progress layer around the request and
     * closes the screen on success.
     */
    private IResponseCallback queryTimingResonseCallback;

    /**
     * Needs the layout from setContentView, so onCreate calls it before any view field is used.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvStartEndTime = (TextView) findViewById(R.id.tv_start_end_time);
        mTvRoomModel = (TextView) findViewById(R.id.tv_room_model);
        mIvRoomModel = (ImageView) findViewById(R.id.iv_room_model);
        mTvWaterModel = (TextView) findViewById(R.id.tv_water_model);
        mIvWaterModel = (ImageView) findViewById(R.id.iv_water_model);
        mTvRoomTemperature = (TextView) findViewById(R.id.tv_room_temperature);
        mLlRoomTemperature = (LinearLayout) findViewById(R.id.ll_room_temperature);
        mTvWaterTemperature = (TextView) findViewById(R.id.tv_water_temperature);
        mLlWaterTemperature = (LinearLayout) findViewById(R.id.ll_water_temperature);
        mTvView = (TextView) findViewById(R.id.tv_view);
    }

    /**
     * Every listener forwards to onViewClicked, which dispatches on the view id. Both
     * start_end_time_setting and rl_start_end_time open the same time screen.
     */
    private void Oge_InitOnClick() {
        findViewById(R.id.start_end_time_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mTvRoomModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mTvWaterModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mLlRoomTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        mLlWaterTemperature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
        findViewById(R.id.rl_start_end_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClicked(view);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_compile_timing);
        Oge_InitBind();
        Oge_InitOnClick();

        // Runs after binding, because refreshState inside init writes to the bound views.
        init();
    }

    private void init() {
        // These extra keys match the ones goToActivity writes, so child screens receive their data
        // under the same keys.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mWaterHeatingTiming = (OgeWaterHeatingTiming) getIntent().getSerializableExtra("OgeCommonTiming");
        mPosition = getIntent().getIntExtra("position", -1);
        mTimingData = (ArrayList<HeatingTimingBean>) getIntent().getSerializableExtra("listobj");
        mTimingBean = (HeatingTimingBean) getIntent().getSerializableExtra("OgeWaterHeatingTiming");

        mNavBar.setText(getString(R.string.Heating_Timing_Custom_Title));
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        // The right-hand icon on the navigation bar is the save action.
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commit();
            }
        });

        refreshState();
        // No matching override is shown for failures other than a timeout, so those fall to
        // DefaultResponseCallback and leave the screen open.
        queryTimingResonseCallback = new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                showProgressLayer(R.string.Show_msg_hold_on);
            }

            @Override
            public void after(IRequest request) {
                super.after(request);
                closeProgressLayer();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                finish();
            }
        };
    }

    /**
     * The working copy's four fields are copied into the list entry at mPosition, changing that
     * list element in place. The whole list is then attached to mWaterHeatingTiming, so the
     * request carries every entry, not just the edited one.
     */
    private void commit() {
        if (mPosition != -1) {
            HeatingTimingBean heatingTimingBean = mTimingData.get(mPosition);
            heatingTimingBean.setControlType(mTimingBean.getControlType());
            heatingTimingBean.setTiming(mTimingBean.getTiming());
            heatingTimingBean.setTimingWaterTemperature(mTimingBean.getTimingWaterTemperature());
            heatingTimingBean.setTimingRoomTemperature(mTimingBean.getTimingRoomTemperature());
            mWaterHeatingTiming.setTimingData(mTimingData);
            SeeTimeSmartSDK.operateTimings(mOgeWaterHeatingModel, mWaterHeatingTiming, queryTimingResonseCallback);
        }
    }

    private void refreshState() {
        // Enabled entries get the blue time text and the temperature rows. Otherwise the time text
        // is greyed and never filled in, while the temperature rows are still refreshed.
        if (mWaterHeatingTiming.getEnable(mTimingBean.getTiming())) {
            setEnableState();
        } else {
            mTvStartEndTime.setTextColor(getResources().getColor(R.color.main_text_hint_color999999));
            refreshTemperatureState();
        }
    }

    /**
     * Refreshes the time text first, then the temperature rows.
     */
    public void setEnableState() {
        refreshTimeState();
        refreshTemperatureState();
    }

    private void refreshTemperatureState() {
        // Returns without touching the views when there is no working entry.
        if (mTimingBean == null) {
            return;
        }
        int controlType = mTimingBean.getControlType();
        byte[] timingRoomTemperature = mTimingBean.getTimingRoomTemperature();
        byte[] timingWaterTemperature = mTimingBean.getTimingWaterTemperature();
        // Control type 0 shows both the room row and the water row. Type 1 hides the room row. Any
        // other value leaves every view as it was.
        if (controlType == 0) {
            mTvRoomModel.setSelected(true);
            mIvRoomModel.setVisibility(View.VISIBLE);
            mTvWaterModel.setSelected(false);
            mIvWaterModel.setVisibility(View.GONE);
            mLlRoomTemperature.setVisibility(View.VISIBLE);
            mLlWaterTemperature.setVisibility(View.VISIBLE);
            mTvView.setVisibility(View.VISIBLE);
            // Each temperature array holds two 2-byte values: bytes 0–1 are the power-on value and
            // bytes 2–3 the power-off value. Each short is integer-divided by 10 before display,
            // so a stored 255 shows as 25℃ and the fraction is dropped.
            mTvRoomTemperature.setText(getString(R.string.Setting_Power_On_Room_Temperature) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingRoomTemperature[0], timingRoomTemperature[1]}) / 10) + "℃" + " ~ " + getString((R.string.Heating_Timing_Off_Room_Temperature)) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingRoomTemperature[2], timingRoomTemperature[3]}) / 10) + "℃");
            mTvWaterTemperature.setText(getString(R.string.Setting_Power_On_Water_Temperature) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[0], timingWaterTemperature[1]}) / 10) + "℃" + " ~ " + getString(R.string.Heating_Timing_Off_Water_Temperature) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[2], timingWaterTemperature[3]}) / 10) + "℃");
        } else if (controlType == 1) {
            mTvWaterModel.setSelected(true);
            mIvWaterModel.setVisibility(View.VISIBLE);
            mTvRoomModel.setSelected(false);
            mIvRoomModel.setVisibility(View.GONE);
            mLlRoomTemperature.setVisibility(View.GONE);
            mLlWaterTemperature.setVisibility(View.VISIBLE);
            mTvView.setVisibility(View.VISIBLE);
            mTvWaterTemperature.setText(getString(R.string.Setting_Power_On_Water_Temperature) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[0], timingWaterTemperature[1]}) / 10) + "℃" + " ~ " + getString(R.string.Heating_Timing_Off_Water_Temperature) + " " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timingWaterTemperature[2], timingWaterTemperature[3]}) / 10) + "℃");
        }
    }

    private void refreshTimeState() {
        if (mTimingBean == null) {
            return;
        }
        // The timing array holds four 2-byte values. Bytes 0–1 and 2–3 appear either side of a
        // colon for the start, and bytes 4–5 and 6–7 for the stop. Unlike temperatures, they are
        // shown without division.
        byte[] timing = mTimingBean.getTiming();
        mTvStartEndTime.setTextColor(getResources().getColor(R.color.blue));
        mTvStartEndTime.setText(getString(R.string.Heating_Timing_Start) + "  " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[0], timing[1]})) + ":" + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[2], timing[3]})) + "~" + getString(R.string.Heating_Timing_Stop) + "  " + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[4], timing[5]})) + ":" + CommonUtil.dataLong(ByteUtils.byteToShort(new byte[]{timing[6], timing[7]})));
    }

    /**
     * The two mode clicks change only the working copy and redraw. The device sees the change only
     * after commit.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_end_time_setting:
                //            时间
                goToActivity(HeatingTimingSetActivity.class, 8);
                break;
            case R.id.tv_room_model:
                //            室温
                mTimingBean.setControlType(0);
                refreshTemperatureState();
                break;
            case R.id.tv_water_model:
                //            水温
                mTimingBean.setControlType(1);
                refreshTemperatureState();
                break;
            case R.id.ll_room_temperature:
                //           区间
                goToActivity(TemperatureSettingActivity.class, 1);
                break;
            case R.id.ll_water_temperature:
                // The request code follows the control type: 0 opens the temperature screen with
                // code 1, as the room row does, and 1 uses code 2. Any other type opens nothing.
                if (mTimingBean.getControlType() == 0) {
                    goToActivity(TemperatureSettingActivity.class, 1);
                } else if (mTimingBean.getControlType() == 1) {
                    goToActivity(TemperatureSettingActivity.class, 2);
                }
                break;
            // Same destination and request code as start_end_time_setting.
            case R.id.rl_start_end_time:
                goToActivity(HeatingTimingSetActivity.class, 8);
                break;
        }
    }

    /**
     * The intent type is written onto the shared model before the model is put in the intent, so
     * the child screen sees it. The same number is the request code, which is how onActivityResult
     * tells the results apart.
     */
    private void goToActivity(Class activity, int intenttype) {
        mOgeWaterHeatingModel.setIntentType(intenttype);
        Intent intent = new Intent(this, activity);
        intent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
        intent.putExtra("position", mPosition);
        intent.putExtra("OgeWaterHeatingTiming", mTimingBean);
        intent.putExtra("OgeCommonTiming", mWaterHeatingTiming);
        startActivityForResult(intent, intenttype);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 1 and 2 come from the temperature screen and redraw only the temperature rows.
            case 1:
                if (data != null) {
                    mTimingBean = (HeatingTimingBean) data.getSerializableExtra("data");
                    refreshTemperatureState();
                }
                break;
            case 2:
                if (data != null) {
                    mTimingBean = (HeatingTimingBean) data.getSerializableExtra("data");
                    refreshTemperatureState();
                }
                break;
            // Code 8 comes from the time screen and redraws only the time text, without checking
            // whether the entry is enabled.
            case 8:
                if (data != null) {
                    mTimingBean = (HeatingTimingBean) data.getSerializableExtra("data");
                    refreshTimeState();
                }
                break;
        }
    }
}
