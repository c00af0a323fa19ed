/*
 * Shows the settings screen for a single plug device and routes taps on its rows to actions.
 * onCreate inflates the layout, binds views, wires each row to the shared onClick(View), registers
 * with the default EventBus and reads the device from the intent extra. onClick dispatches on the
 * view id. Two rows open other screens, passing that device under the same extra key. One row
 * deletes the device through the SDK and, on success, removes it from local state and closes the
 * screen.
 */
package com.dalvevio.superapp.ControlModule.switchSingle;

import android.content.Intent;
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
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.superapp.CommonModule.BaseControlActivity;
import com.dalvevio.superapp.ControlModule.light.LightDeviceInformationActvity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

import org.simple.eventbus.EventBus;

public class PlugSettingActitity extends BaseControlActivity {

    /**
     * Read in onCreate from the "OgeCommonDeviceModel" extra and forwarded to the screens this one
     * opens, while deletion works on the inherited mCommonDevice instead.
     */
    private OgeSwitchModel device;

    NavigationBar mNavBar;
    TextView mTvPlug;
    ImageView mIvSec;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout;
     * Oge_InitOnClick relies on mIvSec being set here.
     */
    private void Oge_InitBind(){
        mNavBar = (NavigationBar)findViewById(R.id.nav_bar);
        mTvPlug = (TextView)findViewById(R.id.tv_plug);
        mIvSec = (ImageView)findViewById(R.id.iv_sec);
    }

    /**
     * Each listener only forwards the tapped view to onClick(View), so all per-row behaviour lives
     * in that one switch on the view id.
     */
    private void Oge_InitOnClick(){
        findViewById(R.id.rl_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });
        findViewById(R.id.rl_recovery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.rl_device_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.rl_user_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.rl_protected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });


        mIvSec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.rl_sec).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.rl_delete_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });

        findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugSettingActitity.this.onClick(v);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTranslucent();
        setContentView(R.layout.activity_plug_device_setting);
        Oge_InitBind();
        Oge_InitOnClick();
        EventBus.getDefault().register(this);
        // The cast requires the extra to hold an OgeSwitchModel; any other Serializable type in
        // that extra throws ClassCastException here.
        device = (OgeSwitchModel)getIntent().getSerializableExtra("OgeCommonDeviceModel");
        setNavBarBackListener(mNavBar);

    }

    public void onClick(View view){
        switch (view.getId()) {
            case R.id.rl_name:
                gotoModifyName();
                break;
            case R.id.rl_protected:
                gotoProtected();
                break;
            case R.id.rl_device_info:
                gotoDeviceInfo();
                break;
            case R.id.rl_delete_device:
                //删除设备
                SeeTimeSmartSDK.deleteDevice(mCommonDevice, new DefaultResponseCallback() {

                    // A timeout only shows a toast; the device stays listed and the screen stays
                    // open.
                    @Override
                    public void timeout(IRequest request) {
                        Toast.makeText(PlugSettingActitity.this.activity, R.string.Show_msg_op_timeout, Toast.LENGTH_SHORT).show();
                    }

                    // On success, local copies are cleared in a fixed order: the connection is
                    // marked offline if a service exists, the model leaves the SDK's in-memory
                    // device list, the stored record with the same device id is deleted, listeners
                    // are notified, and only then does the screen close.
                    @Override
                    public void success(IRequest request, IResponse response) {
                        if (mDeviceTcpConnectService != null) {
                            mDeviceTcpConnectService.markDeviceOffLine();
                        }
                        SeeTimeSmartSDK.getInstance().getDeviceModels().remove(mCommonDevice);
                        OgeCommonDeviceModel.deleteByDid(mCommonDevice.getDeviceID());
                        SeeTimeSmartSDK.getInstance().notifyDeviceDeleted(mCommonDevice);
                        finish();
                    }
                });
                break;


        }
    }

    private void gotoModifyName() {
    }

    //跳转至保护性关闭界面
    private void gotoProtected(){
        // The same extra key the caller used is reused, so the next screen reads the device the
        // same way this one did.
        Intent intent = new Intent(this,PlugProtectedActivity.class);
        intent.putExtra("OgeCommonDeviceModel",device);
        startActivity(intent);
    }

  //跳转到设备信息界面
    private void gotoDeviceInfo() {
        // A light-device information screen is reused for the plug, receiving the model under the
        // same key.
        Intent intent = new Intent(this,LightDeviceInformationActvity.class);
        intent.putExtra("OgeCommonDeviceModel",device);
        startActivity(intent);
    }

}
