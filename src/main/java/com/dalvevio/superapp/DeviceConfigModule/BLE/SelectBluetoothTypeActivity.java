/*
 * Lets the user choose Bluetooth or Wi-Fi setup for a device that supports Bluetooth. Both rows
 * open WifiSSIDEnterActivity with the device type and the chosen config type.
 */
package com.dalvevio.superapp.DeviceConfigModule.BLE;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvevio.superapp.DeviceConfigModule.STA.BaseConfigActivity;
import com.dalvevio.superapp.DeviceConfigModule.STA.WifiSSIDEnterActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * 支持蓝牙的设备: 选择用蓝牙(configType 3)还是用 Wi-Fi(configType 1)配网, 然后进入 WifiSSIDEnterActivity
 */
public class SelectBluetoothTypeActivity extends BaseConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bluetooth_type);
        setNavBarBackListener((NavigationBar) findViewById(R.id.nav_bar));
        // The Bluetooth row passes on the config type this screen was started with, defaulting to
        // the Bluetooth-connect type.
        next(R.id.tv_config_bluetooth, getIntent().getIntExtra(CONFIG_TYPE, CONFIG_TYPE_BLUETOOTH_CONNECT));
        next(R.id.tv_config_wifi, CONFIG_TYPE_STA);
    }

    /**
     * Binds one row; configType is final so the click listener can capture it.
     */
    private void next(int rowId, final int configType) {
        findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectBluetoothTypeActivity.this, WifiSSIDEnterActivity.class);
                intent.putExtra("VirtualDeviceType", mDeviceType);
                intent.putExtra(CONFIG_TYPE, configType);
                startActivity(intent);
            }
        });
    }
}
