package com.dalvevio.task;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.asyncsocket.TCPSocketCallback;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.PasswordGenerator;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.task.UploadDeviceListTask;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化发现的设备：设置管理员密码和普通用户密码
 * <p>
 * Initializes a device that was found through UDP 0x0001 (STA smartconfig or the device's own AP):
 * the task connects to the device's own IP on port 10000, sends 0x00A2 (0x00B2 for the
 * "com.tata.super" package) with two new random 8-character passwords, and on a good reply stores
 * the device with both passwords (APAutoInitialDeviceTask.parseDevicePhone) and queues it for
 * upload. The reply is read as raw chunks (socket type 1), one frame per read.
 */
public class ConfigInitialDeviceTask {
    private static final String TAG = "ConfigInitialDeviceTask";
    /**
     * The work-pattern byte of the 0x0001 frame is 1 while the device runs its own AP. The router
     * SSID and password are then sent along, so that the device joins the router.
     */
    public static final int TYPE_AP = 1;
    /**
     * Any other work pattern: the device is already on the router (it got the router through
     * smartconfig), so only the passwords are set and the SSID flag is off.
     */
    public static final int TYPE_STA = 2;

    private Context mContext;
    private TcpSocketAutoReconnect tcpSocketAutoReconnect;
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Set by any reply that unpacks, good or refused, so later disconnects are no longer counted.
     */
    private volatile boolean success;
    private ConfigCallback mConfigSucCallback;
    private String sssid;
    private String password;
    private int type;
    /**
     * Disconnects before a reply; the task gives up on the one after maxConnectTime.
     */
    private int timeouts = 0;
    /**
     * With 3, the fourth disconnect without a reply ends the task with failed().
     */
    private int maxConnectTime = 3;

    public ConfigInitialDeviceTask(Context context) {
        this.mContext = context;
    }

    public ConfigInitialDeviceTask(Context context, ConfigCallback configSucCallback) {
        this.mContext = context;
        this.mConfigSucCallback = configSucCallback;
    }

    public void setConfigSucCallback(ConfigCallback configSucCallback) {
        this.mConfigSucCallback = configSucCallback;
    }

    /**
     * True from setAdminPassword until the task ends: a reply, giving up, or stopTask.
     */
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * Each call resets the counters, generates new passwords and starts a new socket on its own
     * thread.
     */
    public synchronized void setAdminPassword(OgeCommonDeviceModel device, String SSID, String password, int type) {
        isRunning.set(true);
        success = false;
        timeouts = 0;
        // Null SSID and password become empty strings, so the trim and the datagram builders never
        // see null.
        this.sssid = SSID == null ? "" : SSID;
        this.password = password == null ? "" : password;
        this.type = type;
        // New passwords per attempt, held by the callback so the reply is parsed with exactly the
        // passwords that were sent.
        String adminPassword = PasswordGenerator.doGenerate(8);
        String normalPassword = PasswordGenerator.doGenerate(8);
        tcpSocketAutoReconnect = new TcpSocketAutoReconnect(
                new InitConfigTcpCallback(adminPassword, normalPassword), 1);
        // The device is reached at the IP it announced in its UDP frame.
        tcpSocketAutoReconnect.setAddress(device.getDeviceIp(), 10000);
        L.i(TAG, "setAdminPassword did=" + device.getDeviceID() + " ip=" + device.getDeviceIp() + " type=" + type);
        // Returns at once; the result arrives later through ConfigCallback on the socket's thread.
        new Thread(tcpSocketAutoReconnect).start();
    }

    /**
     * Closes the socket without the disconnect callback, so stopping never reports a failure.
     */
    public void stopTask() {
        // Cleared before the socket closes, so isRunning is already false when the close
        // completes.
        isRunning.set(false);
        if (null != tcpSocketAutoReconnect) {
            tcpSocketAutoReconnect.disconnectNoCallback();
        }
    }

    /**
     * Stops the socket first, so it does not keep reconnecting after failed() is reported.
     */
    private void fail() {
        stopTask();
        if (mConfigSucCallback != null) {
            mConfigSucCallback.failed();
        }
    }

    class InitConfigTcpCallback implements TCPSocketCallback {

        String adminPassword;
        String normalPassword;

        public InitConfigTcpCallback(String adminPassword, String normalPassword) {
            this.adminPassword = adminPassword;
            this.normalPassword = normalPassword;
        }

        @Override
        public void tcp_connected() {
            // Router settings go only to an AP-mode device with a non-blank SSID; otherwise only
            // the passwords are set.
            boolean isSetWifi = type == TYPE_AP && !TextUtils.isEmpty(sssid.trim());
            L.e(TAG, "tcp_connected isSetWifi=" + isSetWifi);
            byte[] datagram;
            // The package check picks 0x00B2 or 0x00A2; both carry the same fields.
            if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                datagram = CommonDeviceDatagramFactory.build0x00B2(adminPassword,
                        normalPassword, sssid, password, isSetWifi);
            } else {
                datagram = CommonDeviceDatagramFactory.build0x00A2(adminPassword,
                        normalPassword, sssid, password, isSetWifi);
            }
            // Sent on every connect, reconnects included, with the same two passwords.
            tcpSocketAutoReconnect.write(datagram);
        }

        @Override
        public void tcp_receive(byte[] data) {
            ProtocolHeader mProtocolHeader = new ProtocolHeader();
            // The content buffer is sized from the frame's own length field before unpacking.
            byte[] content = new byte[ByteUtils.getPackageContentLen(data)];
            // A frame that does not unpack is ignored: success stays false, so the task keeps
            // waiting and disconnects still count.
            if (NativeApis.disassemblyPackage(data, mProtocolHeader, content) != 0) {
                L.e(TAG, "解包不合法 失败---");
                return;
            }
            // Set before the error check, so a refused request also stops the disconnect counting.
            success = true;
            if (mProtocolHeader.getErrcode() != 0) {
                L.e(TAG, "设置管理员密码失败 errcode=" + mProtocolHeader.getErrcode());
                fail();
                return;
            }
            Map<String, Object> resultMap = APAutoInitialDeviceTask.parseDevicePhone(data, adminPassword,
                    normalPassword);
            OgeDeviceOfUser devicePhone = resultMap == null ? null : (OgeDeviceOfUser) resultMap.get("DevicePhone");
            OgeCommonDeviceModel model = resultMap == null ? null : (OgeCommonDeviceModel) resultMap.get("OgeCommonDeviceModel");
            if (devicePhone == null || model == null) {
                L.e(TAG, "初始化后解析设备失败");
                fail();
                return;
            }
            // Stopped before the upload and the callback, so the socket closes without a
            // disconnect callback.
            stopTask();
            // The device and its passwords are queued for upload before the caller hears of
            // success.
            UploadDeviceListTask.addDevicePhone(devicePhone);
            if (mConfigSucCallback != null) {
                mConfigSucCallback.success(model);
            }
        }

        @Override
        public void tcp_disconnect() {
            L.i(TAG, "tcp_disconnect " + timeouts);
            // After any valid reply a disconnect is expected and ignored.
            if (success) {
                return;
            }
            timeouts++;
            if (timeouts > maxConnectTime) {
                timeouts = 0;
                tcpSocketAutoReconnect.setConnect(false);
                fail();
            }
        }
    }
}
