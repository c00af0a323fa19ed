/*
 * Lets the user pick Celsius or Fahrenheit as the cooker's temperature display unit. Tapping
 * either row reaches onViewClicked, which maps the Celsius row to 1 and the Fahrenheit row to 2.
 * changeTempdisplayType writes that value as one byte to device parameter 3075. On success the
 * model's display type is updated and the screen closes, and initViews marks the row matching the
 * current type.
 */
package com.dalvevio.superapp.ControlModule.cooker.senior;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

public class CookerSeniorTempChangeActivity extends BaseControlActivity {

    public static final int REQUEST_CODE = 1999;
    public static final String MSG_SETTING = "MSG_SETTING";
    private static final String TAG = "CookerSeniorActivity";
    NavigationBar mNavBar;
    RelativeLayout mRlF;
    RelativeLayout mRlC;
    private OgeCookerModel mOgeCookerModel;


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mRlF = (RelativeLayout) findViewById(R.id.rl_f);
        mRlC = (RelativeLayout) findViewById(R.id.rl_c);
    }

    private void Oge_InitOnClick() {
        mRlF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
        mRlC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClicked(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_cooker_temp_change);
        Oge_InitBind();
        Oge_InitOnClick();
        EventBus.getDefault().register(this);
        // Without a device there is nothing to write to, so the screen closes before the cast
        // below.
        if (mCommonDevice == null) {
            didReceiverDeviceDeleted(mCommonDevice);
            finish();
            return;
        }
        mOgeCookerModel = (OgeCookerModel) mCommonDevice;
        setNavBarBackListener(mNavBar);
        initViews();
    }

    private void initViews() {
        View viewById = mRlF.findViewById(R.id.iv_gou_1);
        // The Fahrenheit row's mark shows for any type other than 1.
        int visible = mOgeCookerModel.getTemperatureDisplayType() == 1 ? View.INVISIBLE : View.VISIBLE;
        viewById.setVisibility(visible);

        View viewById2 = mRlC.findViewById(R.id.iv_gou_2);
        // The Celsius row's mark shows only for type 1.
        int visible2 = mOgeCookerModel.getTemperatureDisplayType() == 1 ? View.VISIBLE : View.GONE;
        viewById2.setVisibility(visible2);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Dispatches on the clicked row's view id; clicks from any other view do nothing.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //Rl_c
            case R.id.rl_c:
                changeTempdisplayType(1);
                break;   //Rl_f
            case R.id.rl_f:
                changeTempdisplayType(2);
                break;
            default:
                break;

        }
    }

    /**
     * 更改温度类型
     */
    private void changeTempdisplayType(final int type) {
        // The display unit is sent as a single byte, 1 for Celsius and 2 for Fahrenheit.
        SeeTimeSmartSDK.writeSingleParams(mCommonDevice, 3075, new byte[]{(byte) type}, new DefaultResponseCallback() {
            @Override
            public void success(IRequest req, IResponse resp) {
                // The model is updated only after the device accepts the write, so a failed write
                // leaves the screen open and the old unit in place.
                mOgeCookerModel.setTemperatureDisplayType(type);
                finish();
            }
        });

    }


}
