/*
 * A process-wide facade over a bound BlueToothService. startBindBLEService binds to the service,
 * and onServiceConnected then stores the service and fires the caller's OnBindCallback. Binding is
 * asynchronous, so calls to scan, connect, read or write must come after onBindSuccess. Before
 * that they do nothing or return false. send stores each request in DataManager under a serial
 * number taken from its body, then writes the body to the device. unbindService releases
 * everything and clears the singleton, so the next getInstance builds a fresh object.
 */
package com.dalvevio.api;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.dalvevio.MyApplication;
import com.dalvevio.ble.BlueToothService;
import com.dalvevio.ble.ConfigModel;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.Platform;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerModel;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对外提供蓝牙操作
 */
public class SeeTimeBLESDK {
    private static final String TAG = "SeeTimeBLESDK";
    private static MyApplication mMyApplication;
    private BlueToothService mBlueToothService;
    private static SeeTimeBLESDK instance;
    private OnBindCallback mOnBindCallback;
    /**
     * Set as soon as a bind is requested, not when the service connects, and cleared only by
     * unbindService. It stops a second bindService call.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);
    /**
     * Stored by connectDevice even when the service is not bound yet.
     */
    private BluetoothDevice mBluetoothDevice;
    private OgeCookerModel mOgeCookerModel;

    public OnBindCallback getOnBindCallback() {
        return mOnBindCallback;
    }

    public void setOnBindCallback(OnBindCallback mOnBindCallback) {
        this.mOnBindCallback = mOnBindCallback;
    }

    /**
     * mOnBindCallback is read when the connection arrives, so the callback passed to the latest
     * startBindBLEService call is the one that fires.
     */
    private ServiceConnection mServerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBlueToothService = ((BlueToothService.DeviceBlueToothServiceBinder) service).getService();
            if (mOnBindCallback != null) {
                mOnBindCallback.onBindSuccess();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mInit stays true here, so startBindBLEService keeps returning false until
            // unbindService runs.
            mBlueToothService = null;
        }
    };

    public interface OnBindCallback {
        void onBindSuccess();
    }

    //通过回调来获取特征值改变之后的值
    public interface OnCharacteristicsChangedListener {

        public void onCharacteristicRead(byte[] value);

        public void onCharacteristicWrite(int status);

        public void onCharacteristicChanged(byte[] value);

    }

    /**
     * Creates the instance lazily under the class lock and saves the application that later binds
     * and unbinds the service.
     */
    public static SeeTimeBLESDK getInstance() {
        if (instance == null) {
            synchronized (SeeTimeBLESDK.class) {
                if (instance == null) {
                    instance = new SeeTimeBLESDK();
                    mMyApplication = MyApplication.getInstance();
                }
            }
        }
        return instance;
    }

    public OgeCookerModel getOgeCookerModel() {
        return mOgeCookerModel;
    }

    public void setOgeCookerModel(OgeCookerModel mOgeCookerModel) {
        this.mOgeCookerModel = mOgeCookerModel;
    }

    /**
     * 绑定BLE服务
     */
    public boolean startBindBLEService(OnBindCallback onBindCallback) {
        // The callback is replaced before the checks, so a call that returns false still
        // overwrites the earlier callback.
        setOnBindCallback(onBindCallback);
        if (!isSupportBLE()) {
            return false;
        }
        if (mInit.get()) {
            return false;
        } else {
            Intent gattServiceIntent = new Intent(mMyApplication, BlueToothService.class);
            mMyApplication.bindService(gattServiceIntent, mServerConnection, Context.BIND_AUTO_CREATE);
            mInit.set(true);
            return true;
        }
    }

    /**
     * 解绑service
     */
    public void unbindService() {
        // mBlueToothService is nulled only after disconnectGATTService and stopSelf have run.
        try {
            // Clearing the singleton first means that later getInstance calls get a new object,
            // whose mInit is false, while this object finishes tearing down.
            instance = null;
            mMyApplication.unbindService(mServerConnection);
            mInit.set(false);
            if (null != mBlueToothService) {
                mBlueToothService.disconnectGATTService();
                mBlueToothService.stopSelf();
            }
            mBlueToothService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BlueToothService getBLEService() {
        return mBlueToothService;
    }

    /**
     * 是否支持蓝牙
     */
    public boolean isSupportBLE() {
        boolean flag = false;
        // Only the platform API level is checked, Lollipop (21) or higher. The adapter state and
        // the device hardware are not looked at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flag = true;
        }
        return flag;
    }

    /**
     * 关闭蓝牙连接
     */
    public void disconnectGATTService() {
        if (null != mBlueToothService) {
            mBlueToothService.disconnectGATTService();
        }
    }

    /**
     * 读取特征
     */
    public boolean readCharacteristics() {
        // Returns false when the service is not bound. Otherwise it returns whatever the service
        // reports.
        boolean result = false;
        if (null != mBlueToothService) {
            result = mBlueToothService.readCharacteristics();
        }
        return result;
    }

    /**
     * 写特征
     */
    public boolean writeCharacteristics(byte[] data) {
        boolean result = false;
        if (null != mBlueToothService) {
            L.e(TAG, "写特征----data=" + ByteUtils.get16FromBytes(data));
            result = mBlueToothService.writeCharacteristics(data);
        }
        return result;
    }

    public boolean send(OgeCommonDeviceModel device, final IRequest request) {
        // Builds the serial from bytes 12 and 13 of the request body, so the body must hold at
        // least 14 bytes. The serial is also the key used to store the request in DataManager.
        short serial = ByteUtils.byteToShort(new byte[]{request.getRequestBody()[12], request.getRequestBody()[13],});
        request.setSerial(serial);
        // The request is stored before the service check, so it stays in DataManager even when
        // this method returns false.
        DataManager.addRequest(serial, (Request) request);
        if (null == mBlueToothService) {
            L.e(TAG, "发送设备请求失败 TcpSocketAutoReconnect=null,did=" + device.getDeviceID());
            return false;
        }
        // The result of the write is not checked. Once the body has been handed to the service,
        // send returns true.
        mBlueToothService.writeCharacteristics(request.getRequestBody());
        // The before callback is posted through Platform's executor and runs only for requests
        // whose isBefore is true.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                if (((Request) request).isBefore()) {
                    request.getResponseCallback().before(request);
                }
            }
        });
        return true;
    }

    /**
     * 开始扫描蓝牙
     */
    public void startScan(boolean always) {
        if (null != mBlueToothService) {
            // Always passes true to scanStart.
            mBlueToothService.scanStart(true);
        }
    }

    /**
     * 停止扫描蓝牙
     */
    public void stopScan() {
        if (null != mBlueToothService) {
            mBlueToothService.stopScan();
        }
    }

    /**
     * 配置一些基本数据
     */
    public void setConfigModel(ConfigModel configModel) {
        if (null != mBlueToothService) {
            mBlueToothService.setConfigModel(configModel);
        }
    }

    /**
     * 连接蓝牙设备
     */
    public synchronized boolean connectDevice(BluetoothDevice device) {
        //开始连接
        if (null == device) {
            return false;
        }
        // The device is remembered before the service check, so a call made before binding still
        // records it but returns false.
        mBluetoothDevice = device;
        if (null == mBlueToothService) {
            return false;
        }
        return mBlueToothService.connectDevice(device);
    }

    /**
     * 开始检查蓝牙是否在线
     */
    public void startCheckIfBluetoothIsOnline() {
        if (mBlueToothService != null) {
            mBlueToothService.scanStart(true);
        } else {
            L.e(TAG, "startCheckIfBluetoothIsOnline 当前还未绑定到mBlueToothService");
        }
    }

    /**
     * Does nothing if there is no Bluetooth adapter or it is switched off. If the service is not
     * bound yet, it binds first and starts the scan from onBindSuccess. If it is bound, it scans
     * right away.
     */
    public void startBindServiceAndScan() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null)
            return;
        // 手机没开蓝牙就不启动服务了,等待被激活
        if (!mBluetoothAdapter.isEnabled())
            return;

        if (mBlueToothService == null) {
            startBindBLEService(new OnBindCallback() {
                @Override
                public void onBindSuccess() {
                    SeeTimeBLESDK.getInstance().startCheckIfBluetoothIsOnline();
                }
            });
        } else {
            startCheckIfBluetoothIsOnline();
            // On the already-bound path, the stored bind callback is dropped and the service's
            // device map is emptied after the scan is started.
            setOnBindCallback(null);
            mBlueToothService.getBluetoothDeviceHashMap().clear();
        }
    }
}
