/*
 * Bound service that tracks one device's online state while a client is bound. onBind reads the
 * device from the intent and may open a TCP connection. It then starts a polling thread that sends
 * the device's query command at the SDK interval, plus a watchdog thread. Query results reset or
 * increase the shared fields timeoutTimes and lastTimeReceiveDate and mark the device online or
 * offline in the SDK's model. The watchdog marks the device offline through a Handler when no
 * success has arrived in time. onDestroy stops both threads and drops the connection.
 */
package com.dalvevio.service;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.udp.TCPCenter;

import java.util.Date;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class DeviceTcpConnectService extends Service {

    private static final boolean SHOW_LOG = true;

    /**
     * getService returns this service instance itself, so bound clients in the same process call
     * its methods directly.
     */
    private final IBinder mBinder = new DeviceTcpBinder();

    private OgeCommonDeviceModel device;
    private static final String TAG = "DeviceTcpConnectService";


    public class DeviceTcpBinder extends Binder {
        public DeviceTcpConnectService getService() {
            return DeviceTcpConnectService.this;
        }
    }

    public DeviceTcpConnectService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public IBinder onBind(Intent intent) {
        L.e(TAG, "onBind===" + this);
        // The intent must carry this extra. If it is absent, device is null and initConnection
        // throws a NullPointerException on getOnLineState.
        device = (OgeCommonDeviceModel) intent.getSerializableExtra("OgeCommonDeviceModel");
        initConnection();
        return mBinder;
    }

    /**
     * Both branches start polling, but only state 3 opens a direct TCP connection. Otherwise conn
     * stays null and onDestroy skips the disconnect.
     */
    private void initConnection() {
        // state 3: device reachable on the local network
        if (device.getOnLineState() == 3) {
            conn = TCPCenter.getInstance().connectToDevice(device);
            queryingDevice();
        } else {
            queryingDevice();
        }
        startCompareState();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These null checks cover a service destroyed before onBind has started the threads.
        if (queryingDevcieThread != null) queryingDevcieThread.stopQuering();
        if (compareStateThread != null) compareStateThread.stopCompare();
        if (conn != null) {
            conn.disconnect();
        }
    }


    /************************ query device state ************************/

    private TcpSocketAutoReconnect conn;

    private QueryingDeviceThread queryingDevcieThread;

    private void queryingDevice() {
        queryingDevcieThread = new QueryingDeviceThread();
        queryingDevcieThread.start();
    }

    /**
     * SystemClock.sleep does not return early when interrupted, so after stopQuering the loop ends
     * only once the current interval has passed.
     */
    class QueryingDeviceThread extends Thread {

        private boolean queryDevice;

        @Override
        public void run() {
            queryDevice = true;
            while (queryDevice) {
                queryDevice();
                SystemClock.sleep(SeeTimeSmartSDK.getInstance().getSingleDeviceStateQueryInterval());
            }
        }

        public void stopQuering() {
            queryDevice = false;
            this.interrupt();
        }
    }

    /**
     * The request goes through SeeTimeSmartSDK.sendDeviceRequest, which chooses the route.
     * request.isLocal in the callback later tells which route answered.
     */
    private void queryDevice() {
        byte[] queryState = device.getQueryCMD3_0();
        Request request = new RequestBuilder().requestBody(queryState).callback(mQueryCallback).build();
        SeeTimeSmartSDK.sendDeviceRequest(device, request);
    }

    IResponseCallback mQueryCallback = new DefaultResponseCallback() {

        @Override
        public void before(IRequest request) {
            super.before(request);
        }

        @Override
        public void success(IRequest request, IResponse response) {
            super.success(request, response);
            if (SHOW_LOG)
                L.v(TAG, "0x0301 onSuccess response=" + ByteUtils.get16FromBytes(response.getOrginResult()));
            try {
                Map<String, Object> responseMap = (Map<String, Object>) response.getResult();
                if (responseMap != null) {
                    // The result map must hold an Integer under onLineState. A missing key throws
                    // on unboxing, and the catch below absorbs it.
                    int onLineState = (int) responseMap.get("onLineState");
                    if (onLineState == 2) {// 2: device offline
                        markDeviceOffLine();
                    } else {
                        // Resetting the counter and the timestamp is what keeps the watchdog and
                        // the two-failure rule from marking the device offline.
                        timeoutTimes = 0;
                        lastTimeReceiveDate = System.currentTimeMillis();
                        markDeviceOnLine();
                        // The new state is written to the SDK's shared model, not to the device
                        // field: 3 for a local reply, 1 for any other.
                        if (request.isLocal()) {
                            SeeTimeSmartSDK.getInstance().findDeviceModel(device.getDeviceID()).setOnLineState(3);
                        } else {
                            SeeTimeSmartSDK.getInstance().findDeviceModel(device.getDeviceID()).setOnLineState(1);
                        }
                        if (mQuerySuccessCallback != null)
                            mQuerySuccessCallback.success(response.getResult());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void error(IRequest request, IResponse response) {
            super.error(request, response);
            timeoutTimes++;
            if (SHOW_LOG)
                L.w(TAG, "0x0301 查询报错 error timeoutTimes=" + timeoutTimes);
            // Errors and timeouts share one counter, and only a success resets it. For example, a
            // timeout followed by an error reaches 2, marks the device offline and starts the
            // count again at 0.
            if (timeoutTimes > 1) {
                markDeviceOffLine();
                timeoutTimes = 0;
            }
        }

        @Override
        public void timeout(IRequest request) {
            super.timeout(request);
            if (SHOW_LOG)
                L.w(TAG, "0x0301 onTimeout timeoutTimes=" + timeoutTimes);
            timeoutTimes++;
            if (timeoutTimes > 1) {
                markDeviceOffLine();
                timeoutTimes = 0;
            }
        }
    };


    public void markDeviceOnLine() {
        try {
            SeeTimeSmartSDK.getInstance().notifyDeviceOnLineStateChange(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A device in state 3 (local) falls back to its server state, and any other device drops to 2.
     * Listeners are told only when the result is 2, so a local device whose server state is 1
     * changes silently. The TCP connection is removed in every case, and the SDK model replaces
     * the device field.
     */
    public void markDeviceOffLine() {
        try {
            OgeCommonDeviceModel deviceModel = SeeTimeSmartSDK.getInstance().findDeviceModel(device.getDeviceID());
            if (deviceModel.getOnLineState() == 3) {
                deviceModel.setOnLineState(deviceModel.getServerState());
            } else {
                deviceModel.setOnLineState(2);
            }
            device = deviceModel;
            if (deviceModel.getOnLineState() == 2) {
                SeeTimeSmartSDK.getInstance().notifyDeviceOnLineStateChange(false);
            }
            TCPCenter.getInstance().removeConnection(device.getDeviceID());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /************************ compare state ************************/

    private long lastTimeReceiveDate = 0;
    private int timeoutTimes = 0;

    private CompareStateThread compareStateThread;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so the watchdog's messages are handled there. The server state is written to the
     * OgeFeedFishModel row with this device's id, and then the device is marked offline.
     */
    Handler offLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (SHOW_LOG) L.w(TAG, "offLineHandler  msg.what:" + msg.what, true);
            int i = msg.what;
            ContentValues contentValues = new ContentValues();
            contentValues.put("onLineState", device.getServerState());
            DataSupport.update(OgeFeedFishModel.class, contentValues, device.getId());
            markDeviceOffLine();
        }
    };

    private void startCompareState() {
        compareStateThread = new CompareStateThread();
        compareStateThread.start();
    }

    class CompareStateThread extends Thread {

        private boolean comparing;

        /**
         * The limit is fixed when the thread is built, at three intervals plus 1 ms; an interval
         * of 5000 ms gives 15001 ms.
         */
        long max = (SeeTimeSmartSDK.getInstance().getSingleDeviceStateQueryInterval() * 3 + 1);

        @Override
        public void run() {
            comparing = true;
            // Stamping the start time keeps the initial value 0 from firing the watchdog on its
            // first check.
            lastTimeReceiveDate = (new Date()).getTime();
            while (comparing) {
                // The handler never refreshes lastTimeReceiveDate. Once the limit is passed, a
                // message is posted every 3 s until a query succeeds.
                SystemClock.sleep(3000);
                if (new Date().getTime() - lastTimeReceiveDate > max) {
                    offLineHandler.sendEmptyMessage(0);
                }
            }
        }

        public void stopCompare() {
            comparing = false;
            this.interrupt();
        }
    }

    public long getLastTimeReceiveDate() {
        return lastTimeReceiveDate;
    }

    public void setLastTimeReceiveDate(long lastTimeReceiveDate) {
        this.lastTimeReceiveDate = lastTimeReceiveDate;
    }

    public int getTimeoutTimes() {
        return timeoutTimes;
    }

    public void setTimeoutTimes(int timeoutTimes) {
        this.timeoutTimes = timeoutTimes;
    }

    /**
     * Only one callback is kept; each add replaces the one before.
     */
    private IQuerySuccessCallback mQuerySuccessCallback;

    public void addQuerySuccessCallback(IQuerySuccessCallback querySuccessCallback) {
        this.mQuerySuccessCallback = querySuccessCallback;
    }

    /**
     * T is not checked. The service passes response.getResult() as it is, so the receiver must
     * expect the map that query returns.
     */
    public interface IQuerySuccessCallback<T> {
        public void success(T result);
    }
}
