/*
 * Asks the user to put the device into hotspot mode, then opens WifiSSIDEnterActivity with all of
 * this screen's extras.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * 只支持热点配网的设备(configType 2): 提示先让设备打开热点, 然后带着同样的参数进入 WifiSSIDEnterActivity
 */
public class ConfigApConfirmActivity extends BaseConfigActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_ap_confirm);
        setNavBarBackListener((NavigationBar) findViewById(R.id.nav_bar));
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfigApConfirmActivity.this, WifiSSIDEnterActivity.class);
                // All incoming extras are carried over first, and the VirtualDeviceType put below
                // replaces the copied one. Integer.valueOf throws if the type value is not a
                // number.
                intent.putExtras(getIntent());
                // the main type, as the catalogue sets it for the Wi-Fi and Bluetooth ways
                mDeviceType.setMainType(Integer.valueOf(mDeviceType.getDevTypeValue()));
                intent.putExtra("VirtualDeviceType", mDeviceType);
                startActivity(intent);
            }
        });
    }
}
