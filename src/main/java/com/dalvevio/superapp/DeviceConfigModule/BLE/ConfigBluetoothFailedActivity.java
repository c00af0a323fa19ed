/*
 * Shows the configuration-failed page. Both the navigation back button and the retry button close
 * it, returning to the screen that opened it so the user can try again.
 */
package com.dalvevio.superapp.DeviceConfigModule.BLE;

import android.os.Bundle;
import android.view.View;

import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.uilib.NavigationBar;

/**
 * 蓝牙配网失败: 说明失败, 按钮返回重试
 */
public class ConfigBluetoothFailedActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_failed);
        setNavBarBackListener((NavigationBar) findViewById(R.id.nav_bar));
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
