/*
 * Runs the water heater's main panel: an on/off button, plus room, outlet and backwater
 * temperatures read from ogeWaterHeatingModel, which the base class supplies.
 * refreshWorkPanelStatus is the one place that draws the panel, and onCreate, a confirmed switch
 * command and each matching device report all end in it. The switch sends the opposite of the
 * current state through setSimpleControl and updates the model only on success. The top-right
 * button opens HeatingSeniorActivity, except on virtual devices, which get a toast instead.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

/**
 * 热水器控制界面: 工作面板显示设备状态(0x0301 查询与上报), 开关用 setSimpleControl, 右上角进入 HeatingSeniorActivity
 */
public class WaterHeatingControlActivity extends BaseWaterHeatingControlActivity {

    NavigationBar mNavBar;
    TextView mTvRoomTemperature;
    TextView mTvOutletTemperature;
    TextView mTvBackwaterTemperature;
    ImageView mIvSwitch;

    /**
     * Looks up the views; it must run after setContentView and before any field is used.
     */
    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvRoomTemperature = (TextView) findViewById(R.id.tv_room_temperature);
        mTvOutletTemperature = (TextView) findViewById(R.id.tv_outlet_temperature);
        mTvBackwaterTemperature = (TextView) findViewById(R.id.tv_backwater_temperature);
        mIvSwitch = (ImageView) findViewById(R.id.iv_switch);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a model, onCreate stops here, and no layout, listeners or callbacks are set up.
        if (ogeWaterHeatingModel == null) {
            return;
        }
        setStatusBarTranslucent();
        setContentView(R.layout.activity_water_heating_control);
        Oge_InitBind();
        mNavBar.setText(mCommonDevice.getDeviceName());
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Virtual devices cannot open the advanced settings, so the user is told to add a
                // device first.
                if (mCommonDevice.isVirtualDevice()) {
                    Toast.makeText(WaterHeatingControlActivity.this, R.string.Home_right_add_device_first, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityByParams(HeatingSeniorActivity.class);
            }
        });
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });
        // Device callbacks are bound before the first draw, which shows the model's current
        // values.
        initBindCallBack();
        refreshWorkPanelStatus();
    }

    /**
     * 开关: 开着则关, 关着则开, 设备确认后刷新面板
     */
    private void operate() {
        // The target is the opposite of the current state: 0 when on, 1 when off.
        final int state = ogeWaterHeatingModel.isSwitchState() ? 0 : 1;
        SeeTimeSmartSDK.setSimpleControl(ogeWaterHeatingModel, state, new DefaultResponseCallback() {
            @Override
            public void before(IRequest request) {
                super.before(request);
                // The progress layer covers the screen from sending until after closes it.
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
                // The model is changed only on success, so a timeout leaves the button showing the
                // old state.
                ogeWaterHeatingModel.setPowerState(state);
                refreshWorkPanelStatus();
            }
        });
    }

    @Override
    protected void refreshWorkPanelStatus() {
        // Each temperature is the model's value divided by ten, shown after its label and two
        // spaces.
        mIvSwitch.setImageResource(ogeWaterHeatingModel.isSwitchState() ? R.drawable.fish_on : R.drawable.fish_off);
        mTvRoomTemperature.setText(getString(R.string.Heating_Control_Indoor_Temperature) + "  "
                + ogeWaterHeatingModel.getCurrentRoomTemperature() / 10 + "℃");
        mTvOutletTemperature.setText(getString(R.string.Heating_Control_Water_Temperature) + "  "
                + ogeWaterHeatingModel.getCurrentOutletTemperature() / 10 + "℃");
        mTvBackwaterTemperature.setText(getString(R.string.Heating_Control_Backwater_Temperature) + "  "
                + ogeWaterHeatingModel.getCurrentBackwaterTemperature() / 10 + "℃");
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel device) {
        // Reports for another type, another device, or with no states are dropped before parsing.
        if (!(device instanceof OgeWaterHeatingModel) || device.getDeviceID() != ogeWaterHeatingModel.getDeviceID()
                || device.getReportStates() == null) {
            return;
        }
        ogeWaterHeatingModel.parseWorkStatus(device.getReportStates());
        refreshWorkPanelStatus();
        clearReceiversTimes();
    }
}
