/*
 * Lets the user edit the name of a feeder or tank device and submit it to the server. onCreate
 * hides the title and action bar, binds the two views, registers with EventBus and fills the field
 * from mFishDevice. Tapping the navigation bar's right drawable checks the text and sends the
 * rename through SeeTimeSmartSDK. Only on success does it store the name on mFishDevice, close the
 * keyboard, post the name under TAG_CHANGE_NAME_SUCCESS and finish.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.CommonModule.BaseFishControlActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

/**
 * 修改鱼缸或喂鱼器名称
 */

public class FishChangeNameActivity extends BaseFishControlActivity implements NavigationBar.OnNavBackListener {

    NavigationBar mNavBar;
    EditText mEtDeviceName;


    private void Oge_InitBind() {
        mNavBar = (NavigationBar) findViewById(R.id.nav_bar);
        mEtDeviceName = (EditText) findViewById(R.id.et_device_name);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, so this call must stay
        // between super.onCreate and the layout inflation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_change_name);
        Oge_InitBind();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        EventBus.getDefault().register(this);
        // initViews reads mEtDeviceName, so it has to run after Oge_InitBind has looked the views
        // up.
        initViews();
    }

    private void initViews() {
        mEtDeviceName.setText(mFishDevice.getDeviceName());
        mNavBar.setOnDrawableRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a virtual device the tap does nothing, so no request is sent and the screen
                // stays open.
                if (mFishDevice.isVirtualDevice())
                    return;
                //如果用户名称合法，修改名称，提交
                boolean isInvalidName = BaseCompatActivity.validHostName(activity, mEtDeviceName);
                // When validHostName returns true, the submission stops here and the entered text
                // is left as it is.
                if (isInvalidName)
                    return;
                final String name = mEtDeviceName.getText().toString();
                // The new name goes on the object returned by copy(), not on mCommonDevice.
                // Because name is captured as final, the success callback stores exactly the
                // submitted text even if the field changes later.
                final OgeCommonDeviceModel tempModel = mCommonDevice.copy();
                tempModel.setDeviceName(name);
                SeeTimeSmartSDK.renameDevice(tempModel, new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        //修改设备主信息数据
                        mFishDevice.setDeviceName(name);
                        mFishDevice.update();
                        closeInputMethod(mEtDeviceName);
                        EventBus.getDefault().post(name, "TAG_CHANGE_NAME_SUCCESS");
                        finish();
                    }
                });
            }
        });
        mNavBar.setOnNavBackListener(this);
    }

    @Override
    public void onNavBackClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
