/*
 * Base screen for controlling one device. It reads the device model from the
 * "OgeCommonDeviceModel" intent extra and registers with the SDK singleton for device state
 * callbacks. For a real (non-virtual) device it swaps in the SDK's live model for that device ID
 * and binds either the Bluetooth service or the TCP service. Both services report back through the
 * single mServerConnection, which stores whichever service arrived and forwards connect and
 * disconnect events to the optional mServiceBindCallback that subclasses set. Online and offline
 * events close the progress layer and then call the noticeOnLine and noticeOffLine hooks.
 */
package com.dalvevio.superapp.CommonModule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeDeviceStateChangeListener;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.common.L;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;
import com.dalvevio.service.DeviceTcpConnectService;
import com.dalvevio.task.DeviceTimeSyncTask;

public abstract class BaseControlActivity extends BaseCompatActivity implements OgeDeviceStateChangeListener {

    /**
     * Set only once the Bluetooth binder connects, so it stays null until then and on the TCP
     * path.
     */
    protected BlueToothService mBlueToothService;
    /**
     * Set only once the TCP binder connects, so it stays null until then and on the Bluetooth
     * path.
     */
    protected DeviceTcpConnectService mDeviceTcpConnectService;
    protected OgeCommonDeviceModel mCommonDevice;
    /**
     * Optional hook that subclasses assign to learn when the bound service becomes usable or goes
     * away.
     */
    protected ServiceBindCallback mServiceBindCallback;
    private static final String TAG = "BaseControlActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchLanguage();
        mCommonDevice = (OgeCommonDeviceModel) getIntent().getSerializableExtra(
                "OgeCommonDeviceModel");
        // The listener is registered before the null checks, so the removal in onDestroy, which
        // still runs after finish(), is paired with this call on every path.
        SeeTimeSmartSDK.getInstance().addOgeDeviceStateChangeListener(this);
        if (mCommonDevice == null) {
            finish();
            return;
        }
        if (mCommonDevice.isVirtualDevice()) {
            /**
             * 虚拟设备
             */
        } else {
            // Replaces the copy passed in the intent with the SDK's current model for the same ID.
            // If the SDK no longer knows the device, the screen closes.
            mCommonDevice = SeeTimeSmartSDK.getInstance().findDeviceModel(mCommonDevice.getDeviceID());
            if (mCommonDevice == null) {
                finish();
                return;
            } else {
                if (!mCommonDevice.isVirtualDevice()) {
                    // Only a cooker model whose BLE link is online uses Bluetooth. Every other
                    // real device, including a cooker that is offline on BLE, goes through TCP.
                    if (mCommonDevice instanceof OgeCookerModel && mCommonDevice.isBleOnLine()) {
                        bindBLEServer();
                    } else {
                        bindTcpServer();
                    }
                }
            }
        }
    }

    /**
     * 连接蓝牙Service
     */
    private void bindBLEServer() {
        Intent intent = new Intent(this, BlueToothService.class);
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        // BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later,
        // asynchronously, in mServerConnection.
        bindService(intent, mServerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 是否需要恢复跳转至设备列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Closes any screen resumed without a device model.
        if (mCommonDevice == null) {
            finish();
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            SeeTimeSmartSDK.getInstance().removeOgeDeviceStateChangeListener(this);
            // Virtual devices never bind a service, and unbinding a connection that was never
            // bound throws IllegalArgumentException, so the unbind is skipped for them.
            if (mServerConnection != null) {
                if (!mCommonDevice.isVirtualDevice()) {
                    unbindService(mServerConnection);
                }
            }
            if (handler != null) {
                // Drops every pending message and runnable so none runs after the activity is
                // gone.
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindTcpServer() {
        Intent intent = new Intent(this, DeviceTcpConnectService.class);
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        bindService(intent, mServerConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Shared by both bind paths. The binder's runtime type decides which service field is filled.
     */
    protected ServiceConnection mServerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof DeviceTcpConnectService.DeviceTcpBinder) {
                mDeviceTcpConnectService = ((DeviceTcpConnectService.DeviceTcpBinder) service)
                        .getService();
            } else if (service instanceof BlueToothService.DeviceBlueToothServiceBinder) {
                mBlueToothService = ((BlueToothService.DeviceBlueToothServiceBinder) service)
                        .getService();
                // Marks the model BLE-online as soon as the Bluetooth service is reachable.
                mCommonDevice.setBleOnLine(true);
            } else {
                L.e(TAG, "未找到对应已实现的service");
            }
            // Called after the service field is set, so the callback can use it. It is also called
            // when the binder type is not recognised.
            if (mServiceBindCallback != null) {
                mServiceBindCallback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Both fields are cleared whichever service was bound, so callers must null-check
            // before use.
            mDeviceTcpConnectService = null;
            mBlueToothService = null;
            if (mServiceBindCallback != null) {
                mServiceBindCallback.onServiceDisconnected();
            }
        }
    };

    protected void startActivityByParams(Class c) {
        Intent intent = new Intent(this, c);
        // Uses the same extra key that onCreate reads, so a target screen extending this class
        // picks up the same device.
        intent.putExtra("OgeCommonDeviceModel", mCommonDevice);
        startActivity(intent);
    }

    @Override
    public void didReceiveDeviceWorkStateChange(OgeCommonDeviceModel deviceModel) {

    }

    @Override
    public void didReceiveDeviceOnLineStateChange(boolean isOnLine) {
        if (isOnLine) {
            // The progress layer is closed on both transitions before the subclass hook runs.
            closeProgressLayer();
            noticeOnLine();
        } else {
            closeProgressLayer();
            noticeOffLine();
        }
    }

    @Override
    public void didReceiverDeviceDeleted(OgeCommonDeviceModel deviceModel) {
        // A null on either side counts as a match, so the screen closes whenever the deleted
        // device cannot be told apart from this one.
        if ((deviceModel == null || mCommonDevice == null || deviceModel.equals(mCommonDevice))) {
            finish();
        }
    }

    /**
     * Description:设置当前设备的新名字（改名后）
     */
    @Override
    public void didReceiverDeviceNameChanged(String deviceName) {
        // Updates only the local model held by this screen.
        mCommonDevice.setDeviceName(deviceName);
    }

    protected void noticeOffLine() {
    }

    protected void noticeOnLine() {
    }

    protected void checkTimezone() {
        // The time zone check runs on a fresh thread off the UI thread. Its exceptions are printed
        // and not rethrown.
        new Thread() {
            public void run() {
                try {
                    DeviceTimeSyncTask deviceTimeSyncTask = new DeviceTimeSyncTask();
                    deviceTimeSyncTask.checkTimezone(mCommonDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    /**
     * Lets a subclass react once the device service binds or unbinds.
     */
    protected interface ServiceBindCallback {

        void onServiceConnected();

        void onServiceDisconnected();
    }

    /**
     * 收到命令 重置计数
     */
    protected void clearReceiversTimes() {
        // Resets the TCP timeout counter and stamps the current time as the last receive time.
        // When no TCP service is bound, the exception is dropped.
        try {
            mDeviceTcpConnectService.setTimeoutTimes(0);
            mDeviceTcpConnectService.setLastTimeReceiveDate(System.currentTimeMillis());
        } catch (Exception e) {
        }
    }
}
