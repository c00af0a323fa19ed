package com.dalvevio.superapp.DeviceConfigModule.BLE;

/**
 * 蓝牙配置过程中失败(SearchBluetoothDeviceActivity.configFailure): 与 ConfigBluetoothFailedActivity 相同的页面
 */
public class BluetoothConfigFailureActivity extends ConfigBluetoothFailedActivity {
}
