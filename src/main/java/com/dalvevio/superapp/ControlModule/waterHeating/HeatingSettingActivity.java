/*
 * Shows and edits a water heating device's heating pipe selection and its room and water
 * temperature ranges. init reads the device from the "OgeCommonDeviceModel" extra and asks the
 * device for its current automatic temperature settings. The reply is copied field by field into
 * that model, and both display sections are redrawn. Two rows open sub-screens with request codes
 * 5 and 7; a model they return replaces the local one and redraws the matching section. The
 * navigation bar's right button sends the whole model back through setAutomaticTemperature and
 * closes the screen once the device accepts it.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.CommonUtil;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class HeatingSettingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    TextView mTvHeatingPipe;
    RelativeLayout mAntifreezingSet;
    TextView mTvRoomTemperature;
    LinearLayout mLlRoomTemperature;
    TextView mTvWaterTemperature;
    LinearLayout mLlWaterTemperature;
    RelativeLayout mAntifreezingSelect;
    TextView mTvView;

    /**
     * Must run after setContentView, because Oge_InitOnClick and init use the views found here.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvHeatingPipe = (TextView) findViewById(R.id.tv_heating_pipe);
        mAntifreezingSet = (RelativeLayout) findViewById(R.id.antifreezing_set);
        mTvRoomTemperature = (TextView) findViewById(R.id.tv_room_temperature);
        mLlRoomTemperature = (LinearLayout) findViewById(R.id.ll_room_temperature);
        mTvWaterTemperature = (TextView) findViewById(R.id.tv_water_temperature);
        mLlWaterTemperature = (LinearLayout) findViewById(R.id.ll_water_temperature);
        mAntifreezingSelect = (RelativeLayout) findViewById(R.id.antifreezing_select);
        mTvView = (TextView) findViewById(R.id.tv_view);
    }


    /**
     * Both rows go to onViewClicked, which tells them apart by view id. The pipe row is looked up
     * directly because it is not kept in a field.
     */
    private void Oge_InitOnClick() {
        findViewById(R.id.rl_heating_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeatingSettingActivity.this.onViewClicked(v);
            }
        });
        mAntifreezingSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HeatingSettingActivity.this.onViewClicked(v);
            }
        });
    }

    /**
     * Labels of the pipes shown as selected; the list is rebuilt on every reFreshHeatingState
     * call.
     */
    private List<String> mSelectList = new ArrayList<>();
    /**
     * Working copy of the device: the query, the sub-screen results and the final save all read or
     * replace this object.
     */
    private OgeWaterHeatingModel mOgeWaterHeatingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        init();
    }

    private void init() {
        // Assumes the caller put an OgeWaterHeatingModel under this key, as the link rows in
        // HeatingSeniorActivity do.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only from this button; the back button leaves without sending
                // anything.
                setFreezProo();
            }
        });
        // The display is filled only after the device replies. On error nothing is drawn, and on
        // timeout only the callback's default handling runs.
        queryAntifreez();
    }

    private void queryAntifreez() {
        SeeTimeSmartSDK.getAutomaticTemperature(mOgeWaterHeatingModel, new DefaultResponseCallback() {
            @Override
            public void success(IRequest request, IResponse response) {
                // Only these eight fields are taken from the reply; the rest of the local model,
                // including what came in the intent, stays as it was.
                OgeWaterHeatingModel ogeWaterHeatingModel = (OgeWaterHeatingModel) response.getResult();
                mOgeWaterHeatingModel.setCurrentRunningMode(ogeWaterHeatingModel.getCurrentRunningMode());
                mOgeWaterHeatingModel.setPowerOnRoomTemperature(ogeWaterHeatingModel.getPowerOnRoomTemperature());
                mOgeWaterHeatingModel.setPowerOffRoomTemperature(ogeWaterHeatingModel.getPowerOffRoomTemperature());
                mOgeWaterHeatingModel.setAntifreezingPowerOnWaterTemperature(ogeWaterHeatingModel.getAntifreezingPowerOnWaterTemperature());
                mOgeWaterHeatingModel.setAntifreezingPowerOffWaterTemperature(ogeWaterHeatingModel.getAntifreezingPowerOffWaterTemperature());
                mOgeWaterHeatingModel.setPowerOnWaterTemperature(ogeWaterHeatingModel.getPowerOnWaterTemperature());
                mOgeWaterHeatingModel.setPowerOffWaterTemperature(ogeWaterHeatingModel.getPowerOffWaterTemperature());
                mOgeWaterHeatingModel.setHeatingData(ogeWaterHeatingModel.getHeatingData());
                refreshState();
            }

            @Override
            public void timeout(IRequest request) {
                super.timeout(request);
            }

            @Override
            public void error(IRequest request, IResponse response) {
            }
        });
    }


    private void refreshState() {
        reFreshHeatingState();
        reFreshTemperatureState();
    }

    /**
     * A clear bit marks a selected pipe: bits 0 to 3 map to P1 to P4, bits 4 and 5 each add the
     * same "备用" label, and bits 6 and 7 are ignored. For heatingData 0x3A (binary 00111010), only
     * bits 0 and 2 are clear, so the text becomes "P1、P3". With all six low bits set (0x3F), the
     * text is empty.
     */
    private void reFreshHeatingState() {
        StringBuilder builder = new StringBuilder();
        mSelectList.clear();
        byte heatingData = mOgeWaterHeatingModel.getHeatingData();
        // 位未置1的管路加入列表
        if ((heatingData & 0x01) != 0x01) {
            mSelectList.add("P1");
        }
        if ((heatingData & 0x02) != 0x02) {
            mSelectList.add("P2");
        }
        if ((heatingData & 0x04) != 0x04) {
            mSelectList.add("P3");
        }
        if ((heatingData & 0x08) != 0x08) {
            mSelectList.add("P4");
        }
        if ((heatingData & 0x10) != 0x10) {
            mSelectList.add("备用");
        }
        if ((heatingData & 0x20) != 0x20) {
            mSelectList.add("备用");
        }
        // Labels are joined with "、", with no separator after the last one.
        if (null != mSelectList && mSelectList.size() > 0) {
            for (int i = 0; i < mSelectList.size(); i++) {
                if ((i + 1) == mSelectList.size()) {
                    builder.append(mSelectList.get(i));
                } else {
                    builder.append(mSelectList.get(i)).append("、");
                }
            }
            mTvHeatingPipe.setText(builder);
        } else {
            mTvHeatingPipe.setText("");
        }
    }

    /**
     * Makes both temperature sections visible and writes each one as a power-on to power-off
     * range. Every stored value is divided by 10 before CommonUtil.dataLong formats it.
     */
    private void reFreshTemperatureState() {
        mTvView.setVisibility(View.VISIBLE);
        mLlRoomTemperature.setVisibility(View.VISIBLE);
        mLlWaterTemperature.setVisibility(View.VISIBLE);
        mTvRoomTemperature.setText(
                //开机条件
                getString(R.string.Setting_Power_On_Room_Temperature)
                        + " " +
                        CommonUtil.dataLong(mOgeWaterHeatingModel.getPowerOnRoomTemperature() / 10)
                        + "℃" +
                        " ~ " +
                        //关机条件
                        getString(R.string.Setting_Power_Off_Room_Temperature)
                        + " " + CommonUtil.dataLong(mOgeWaterHeatingModel.getPowerOffRoomTemperature() / 10) + "℃");
        mLlWaterTemperature.setVisibility(View.VISIBLE);
        mTvWaterTemperature.setText(
                //开机条件
                getString(R.string.Setting_Power_On_Water_Temperature)
                        + " " +
                        CommonUtil.dataLong(mOgeWaterHeatingModel.getPowerOnWaterTemperature() / 10)
                        + "℃"
                        +
                        " ~ "
                        +
                        //关机条件
                        getString(R.string.Setting_Power_Off_Water_Temperature)
                        + " " + CommonUtil.dataLong(mOgeWaterHeatingModel.getPowerOffWaterTemperature() / 10) + "℃");
    }


    /**
     * Sends each of the two clickable rows to its sub-screen; the second argument becomes both the
     * model's intent type and the request code.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.antifreezing_select:
                goToActivity(TemperatureSettingActivity.class, 5);
                break;
            case R.id.rl_heating_setting:
                goToActivity(HeatingTubeSelectActivity.class, 7);
                break;
        }
    }

    /**
     * The intent type is written into the model before the model is serialized into the extra, so
     * the sub-screen receives it together with the device. The same number is the request code
     * that onActivityResult switches on.
     */
    private void goToActivity(Class<?> cls, int intentType) {
        mOgeWaterHeatingModel.setIntentType(intentType);
        Intent intent = new Intent(HeatingSettingActivity.this, cls);
        intent.putExtra("OgeCommonDeviceModel", mOgeWaterHeatingModel);
        startActivityForResult(intent, intentType);
    }

    /**
     * Each sub-screen is expected to return the full edited model under the same extra key. Code 5
     * replaces the model and redraws only the temperature ranges, and code 7 redraws only the pipe
     * list. A result without data keeps the current model and view.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:
                if (null != data) {
                    mOgeWaterHeatingModel = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    reFreshTemperatureState();
                }
                break;

            case 7:
                if (null != data) {
                    mOgeWaterHeatingModel = (OgeWaterHeatingModel) data.getSerializableExtra("OgeCommonDeviceModel");
                    reFreshHeatingState();
                }
                break;

        }
    }

    /**
     * Writes the whole local model to the device, with a progress layer shown from before the
     * request until after it. Success closes the screen, a timeout shows a toast and stays on the
     * screen, and an error does nothing further.
     */
    private void setFreezProo() {
        SeeTimeSmartSDK.setAutomaticTemperature(mOgeWaterHeatingModel, new DefaultResponseCallback() {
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

            @Override
            public void error(IRequest request, IResponse response) {
            }
        });
    }
}
