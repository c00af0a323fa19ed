/*
 * Base screen for a feeder device, built around the device model passed in the
 * "OgeCommonDeviceModel" extra. Creation finishes the activity at once when that extra is absent.
 * For a real (non-virtual) device it binds DeviceTcpConnectService and keeps the service in
 * mFishTcpConnectService until the connection drops. Started child screens receive the same device
 * under the same key.
 */
package com.dalvevio.superapp.ControlModule.feeder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.service.DeviceTcpConnectService;

public class BaseFullscreenControlActivity extends Activity {
    private static final String TAG = "BaseControlActivity";
    protected OgeFeedFishModel mFishDevice;
    protected DeviceTcpConnectService mFishTcpConnectService;

    /**
     * Sets the service field when the bind completes and clears it on disconnect, so subclasses
     * must check it for null before use; it is also null for virtual devices, which are never
     * bound.
     */
    protected ServiceConnection mServerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DeviceTcpConnectService.DeviceTcpBinder binder = (DeviceTcpConnectService.DeviceTcpBinder) service;
            mFishTcpConnectService = binder.getService();
            L.e(TAG, "mDeviceTcpConnectService=" + mFishTcpConnectService);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFishTcpConnectService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same extra key is used when binding the service and when starting child activities,
        // so all three must stay in step.
        mFishDevice = (OgeFeedFishModel) getIntent().getSerializableExtra("OgeCommonDeviceModel");
        if (mFishDevice == null) {
            finish();
            return;
        }
        if (!mFishDevice.isVirtualDevice()) {
            bindTcpServer();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is only bound for real devices
        if (mFishDevice != null && !mFishDevice.isVirtualDevice()) {
            unbindService(mServerConnection);
        }
    }


    private void bindTcpServer() {
        Intent serviceIntent = new Intent(this, DeviceTcpConnectService.class);
        // The service receives the device model in its bind intent, so it knows which device to
        // connect to.
        serviceIntent.putExtra("OgeCommonDeviceModel", mFishDevice);
        bindService(serviceIntent, mServerConnection, BIND_AUTO_CREATE);
    }

    /**
     * Opens another screen for the same device by passing mFishDevice under the shared extra key.
     */
    protected void startActivityByParams(Class activityClass) {
        Intent intent = new Intent(this, activityClass);
        intent.putExtra("OgeCommonDeviceModel", mFishDevice);
        startActivity(intent);
    }

}
