/*
 * Shows whether a water heater's pump is running. The device model comes from the intent extra,
 * and queryPumpData is sent once in onCreate. The reply's pump state is stored in that model and
 * shown as running for 1, or stopped for any other value.
 */
package com.dalvevio.superapp.ControlModule.waterHeating;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeWaterHeatingModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.NavigationBar;

/**
 * 水泵设置: 查询水泵(queryPumpData)并显示它是否在运行
 */
public class HeatingPumpSettingActivity extends BaseControlActivity {

    NavigationBar mNavBar;
    TextView mTvPumpState;
    private OgeWaterHeatingModel mOgeWaterHeatingModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_heating_pump_setting);
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mTvPumpState = (TextView) findViewById(R.id.tv_pump_state);
        // The model is read from the "OgeCommonDeviceModel" extra and is the one the query is sent
        // for.
        mOgeWaterHeatingModel = (OgeWaterHeatingModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        mNavBar.setOnNavBackListener(new NavigationBar.OnNavBackListener() {
            @Override
            public void onNavBackClick() {
                finish();
            }
        });
        SeeTimeSmartSDK.queryPumpData(mOgeWaterHeatingModel, new DefaultResponseCallback() {
            @Override
            public void timeout(IRequest request) {
                // A timeout only shows a toast, and the label keeps its layout text.
                super.timeout(request);
                ToastUtils.show(R.string.Show_msg_op_timeout);
            }

            @Override
            public void success(IRequest request, IResponse response) {
                OgeWaterHeatingModel result = (OgeWaterHeatingModel) response.getResult();
                // A null result leaves both the label and the model unchanged.
                if (result == null) {
                    return;
                }
                // The state is also stored on the passed model, so code holding that instance sees
                // the queried value.
                mOgeWaterHeatingModel.setPumpState(result.getPumpState());
                mTvPumpState.setText(result.getPumpState() == 1 ? R.string.Heating_Pump_Running : R.string.Heating_Pump_Stopped);
            }
        });
    }
}
