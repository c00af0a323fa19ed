/*
 * Runs Wi-Fi setup. onCreate registers this activity as the SDK's config listener and starts
 * sending the router's name and password. The callbacks then show progress, open
 * ConfigSuccessActivity on success, or toast and close on failure. onDestroy stops the process and
 * unregisters, so leaving by cancel, back, success or failure ends it the same way.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeSmartConfigListener;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * Wi-Fi 配网(smartconfig, configType 1): 把路由器名和密码发给设备(startSTAConfig), 显示进度;
 * 设备配好后关闭配网页面并进入 ConfigSuccessActivity
 */
public class ConfigActivity extends BaseConfigActivity implements OgeSmartConfigListener {

    TextView mTvProgress;
    private ConfigModel mConfigModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        setNavBarBackListener((NavigationBar) findViewById(R.id.nav_bar));
        mTvProgress = (TextView) findViewById(R.id.tv_progress);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The router name and password come from the ConfigModel extra.
        mConfigModel = (ConfigModel) getIntent().getSerializableExtra("ConfigModel");
        // The listener is registered before startSTAConfig so that no callback is missed, and
        // onDestroy unregisters under the same key.
        SeeTimeSmartSDK.getInstance().registerListener("OgeSmartConfigListener", this);
        SeeTimeSmartSDK.startSTAConfig(mConfigModel.getSsid(), mConfigModel.getPassword(), null, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SeeTimeSmartSDK.stopSTAConfig();
        SeeTimeSmartSDK.getInstance().unregisterListener("OgeSmartConfigListener");
    }

    @Override
    public void didStartConfig(boolean isStart) {
    }

    @Override
    public void didConfigProgress(final int progress) {
        // Callbacks may arrive off the main thread, so view work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvProgress.setText(getString(R.string.Config_Progress, progress));
            }
        });
    }

    @Override
    public void didReceiveConfigUdpWithDevice(OgeCommonDeviceModel deviceModel) {
    }

    @Override
    public void didConfigSuccessWithDevice(final OgeCommonDeviceModel deviceModel) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Other setup pages are told to close before the success page opens with the
                // device and its type. Finishing this page then stops the config in onDestroy.
                sendClosePageBroadcast();
                Intent intent = new Intent(ConfigActivity.this, ConfigSuccessActivity.class);
                intent.putExtra("OgeCommonDeviceModel", deviceModel);
                intent.putExtra("VirtualDeviceType", mDeviceType);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void didConfigFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(R.string.ConfigFaile_TopTip_Text);
                finish();
            }
        });
    }
}
