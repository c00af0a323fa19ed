/*
 * Pairs the app with a device over its access point: it generates two fresh passwords, opens a TCP
 * connection to the device on port 10000 and sends them together with the Wi-Fi name and password.
 * Control runs from setAdminPassword, which starts the socket thread, to tcp_connected, which
 * writes the request, and then to tcp_receive, which unpacks the reply. A valid reply ends the
 * session. parseDevicePhone then stores the device model and the user-device link with both
 * passwords encoded. Failures are shown as toasts on the main thread. Success goes to the
 * ConfigCallback together with the stored device model.
 */
package com.dalvevio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DebugConfig;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.TCPSocketCallback;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.AppSettings;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.PasswordGenerator;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.parser.InitalDeviceDataParser;
import com.dalvevio.data.task.UploadDeviceListTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自动匹配设备发送新密码指令
 */
public class APAutoInitialDeviceTask {
    private static final String TAG = "ConfigInitialDeviceTask";
    /**
     * 要连接的硬件地址
     */
    public static final String HOST = "192.168.4.1";
    public static final String REPEART_HOST = "10.10.10.1";

    private Context mContext;
    private TcpSocketAutoReconnect tcpSocketAutoReconnect;
    private Handler tcpHandler;
    /**
     * Becomes true once setAdminPassword has started a connection.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Receives the stored device model when pairing succeeds.
     */
    private ConfigCallback mConfigSucCallback;
    /**
     * Wi-Fi name sent to the device. A null value is turned into an empty string when the
     * connection opens.
     */
    private String sssid;
    private String password;

    /**
     * The handler uses the main looper, so the toasts that tcp_receive posts run on the UI thread
     * rather than on the socket thread.
     */
    public APAutoInitialDeviceTask(Context activity) {

        mContext = activity;
        tcpHandler = new Handler(Looper.getMainLooper());
    }

    public APAutoInitialDeviceTask(Context activity, ConfigCallback configSucCallback) {

        this.mContext = activity;
        this.mConfigSucCallback = configSucCallback;
        tcpHandler = new Handler(Looper.getMainLooper());
    }

    public ConfigCallback getConfigSucCallback() {
        return mConfigSucCallback;
    }

    public void setConfigSucCallback(ConfigCallback mConfigSucCallback) {
        this.mConfigSucCallback = mConfigSucCallback;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * Each call builds a new callback with its own password pair. The passwords written to the
     * device are therefore the same ones that parseDevicePhone later stores. The method returns at
     * once, and the outcome arrives through the TCP callback.
     */
    public synchronized void setAdminPassword(String SSID, String password) {
        isRunning.set(true);
        this.sssid = SSID;
        this.password = password;
        // Both passwords are generated with an argument of 8. They are held only by the callback
        // created below.
        String adminPassword = PasswordGenerator.doGenerate(8);
        String normalPassword = PasswordGenerator.doGenerate(8);
        tcpSocketAutoReconnect = new TcpSocketAutoReconnect(
                new InitConfigTcpCallback(adminPassword, normalPassword), 1);
        // A repeater plug listens at REPEART_HOST and any other device at HOST. Both use port
        // 10000.
        // The setting "apDeviceAddress", where given, points both at another address (this machine).
        String host = AppSettings.get("apDeviceAddress");
        if (APHelper.isRepeaterPlug()) {
            tcpSocketAutoReconnect.setAddress(host != null ? host.trim() : REPEART_HOST, 10000);
        } else {
            tcpSocketAutoReconnect.setAddress(host != null ? host.trim() : HOST, 10000);
        }
        // The reconnecting socket runs on its own thread, and every later step happens in its
        // callbacks.
        new Thread(tcpSocketAutoReconnect).start();
    }

    /**
     * Does nothing if setAdminPassword was never called, because no socket exists yet.
     */
    public void stopTask() {
        if (null != tcpSocketAutoReconnect) {
            tcpSocketAutoReconnect.disconnect();
        }
    }

    /**
     * Holds the password pair of one pairing attempt. It sends the request on connect and turns
     * the first valid reply into stored records.
     */
    class InitConfigTcpCallback implements TCPSocketCallback {

        String adminPassword;
        String normalPassword;

        public InitConfigTcpCallback(String adminPassword, String normalPassword) {
            this.adminPassword = adminPassword;
            this.normalPassword = normalPassword;
        }

        @Override
        public void tcp_connected() {
            // A whitespace-only SSID also counts as empty. For example, "  " trims to "", so
            // isNotEmptySSID is false and the datagram builder receives that flag.
            if (sssid == null)
                sssid = "";
            boolean isNotEmptySSID = !TextUtils.isEmpty(sssid.trim());
            L.e(TAG, "isNotEmptySSID=" + isNotEmptySSID);
            byte[] datagram;
            // The B2 datagram is built when the application package name equals one fixed value,
            // and the A2 datagram for any other package.
            if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                datagram = CommonDeviceDatagramFactory.build0x00B2(adminPassword,
                        normalPassword, sssid, password, isNotEmptySSID);
            } else {
                datagram = CommonDeviceDatagramFactory.build0x00A2(adminPassword,
                        normalPassword, sssid, password, isNotEmptySSID);
            }
            // The request goes out as soon as the connection opens. The reply is handled in
            // tcp_receive.
            tcpSocketAutoReconnect.write(datagram);
        }

        @Override
        public void tcp_receive(final byte[] data) {

            ProtocolHeader mProtocolHeader = new ProtocolHeader();
            // The content buffer is sized from the length that ByteUtils reads out of the raw
            // packet.
            byte[] content = new byte[ByteUtils.getPackageContentLen(data)];
            // A packet that fails to unpack is ignored and the connection stays open, so a later
            // packet can still complete the exchange.
            if (NativeApis.disassemblyPackage(data, mProtocolHeader, content) != 0) {
                L.e(TAG, "解包不合法 失败---");
                return;
            }
            // Any valid packet ends the session, error replies included, so there is no retry
            // after a device error.
            stopTask();
            // Error code 27 ends the attempt with no toast and no callback.
            if (mProtocolHeader.getErrcode() == 27) {
                tcpHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

                return;
            }

            // Any other nonzero error code shows the add-failed toast. The callback is not called.
            if (mProtocolHeader.getErrcode() != 0) {
                tcpHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.AddOpneView_AddFail_Tip,
                                Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }
            // parseDevicePhone returns null when the device data cannot be parsed. That is
            // reported as a failed add.
            Map<String, Object> resultMap = parseDevicePhone(data, adminPassword,
                    normalPassword);
            if (resultMap == null) {
                tcpHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, R.string.AddOpneView_AddFail_Tip,
                                Toast.LENGTH_SHORT).show();
                    }
                });

                return;
            }
            // These keys match the ones that parseDevicePhone puts into its map.
            OgeDeviceOfUser devicePhone = (OgeDeviceOfUser) resultMap
                    .get("DevicePhone");
            OgeCommonDeviceModel lightDevice = (OgeCommonDeviceModel) resultMap
                    .get("OgeCommonDeviceModel");
            if (devicePhone == null) {
                if (DebugConfig.DEBUG) {
                    tcpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    mContext,
                                    "STA初始化后解析的DevicePhone 为null，配置失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
            L.e(TAG, "tcp_receive="
                    + ((devicePhone == null) ? "为空" : devicePhone)
                    + "lightDevice1=" + lightDevice.getResetVersion());
            if (devicePhone == null) {
                return;
            }
            // Runs only when a user-device link exists. The link goes to UploadDeviceListTask
            // before the callback gets the device model.
            UploadDeviceListTask.addDevicePhone(devicePhone);
            mConfigSucCallback.success(lightDevice);
        }

        @Override
        public void tcp_disconnect() {
            L.i(TAG, "tcp_disconnect");
        }
    }

    /**
     * Unpacks the packet a second time and parses the device model from it. The result depends on
     * the input: a packet that fails to unpack gives an empty map, and content the parser rejects
     * gives null. On success the model is saved by deviceID, and the current user's device link is
     * rebuilt. The map then holds both objects.
     */
    public static Map<String, Object> parseDevicePhone(byte[] data,
                                                       String adminPassword, String normalPassword) {
        Map<String, Object> resultMap = new HashMap<String, Object>();

        ProtocolHeader mProtocolHeader = new ProtocolHeader();
        byte[] content = new byte[ByteUtils.getPackageContentLen(data)];
        if (NativeApis.disassemblyPackage(data, mProtocolHeader, content) != 0) {
            L.e(TAG, "解包不合法 失败---");
            return resultMap;
        }
        InitalDeviceDataParser phoneParser = new InitalDeviceDataParser();
        OgeCommonDeviceModel lightDevice = phoneParser.parse(mProtocolHeader, content);
        if(lightDevice==null){
            L.e(TAG," STA 初始化的时候 解析返回数据报错");
            return null;
        }
        // Both passwords are stored in AESPaddingUtils-encoded form, the same form used for the
        // user link below.
        lightDevice.setDeviceManagerPsw(AESPaddingUtils.encode(adminPassword));
        lightDevice.setDevicePsw(AESPaddingUtils.encode(normalPassword));
        lightDevice.saveOrUpdate("deviceID=" + lightDevice.getDeviceID());

        OgeDeviceOfUser devicePhone = OgeDeviceOfUser.findByDeviceAndUid(lightDevice.getDeviceID(),
                SeeTimeSmartSDK.getInstance().getUid());
        // An existing link row is deleted first, and the same object is then saved again with the
        // new values.
        if (devicePhone == null) {
            devicePhone = new OgeDeviceOfUser();
        } else {
            devicePhone.delete();
        }
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        L.i(TAG,"DID="+lightDevice.getDeviceID()+" UID="+uid);
        devicePhone.setUserId(SeeTimeSmartSDK.getInstance().getUid());
        devicePhone.setDeviceId(lightDevice.getDeviceID());
        // User type 1 and report type 1 are fixed here. The password-fetch flow uses the user type
        // the device reports and report type 2.
        devicePhone.setUserType(1);
        devicePhone.setPasswrod(AESPaddingUtils.encode(adminPassword));
        devicePhone.setPasswordNomal(AESPaddingUtils.encode(normalPassword));
        devicePhone.setAuthCode(lightDevice.getDeviceAuthCode());
        devicePhone.setDeleted(false);
        devicePhone.setReportType(1);

        devicePhone.setDeletedUpload(false);
        devicePhone.setUpload(false);
        // The update matches on deviceId and userId, which are passed as strings, so each device
        // has one link per user.
        devicePhone.saveOrUpdate("deviceId=? and userId=?", ""
                + lightDevice.getDeviceID(), "" + uid);
        L.e(TAG, "设置管理员后 配置完后 DEVICE PHONE="
                + OgeDeviceOfUser.findByDeviceAndUid(lightDevice.getDeviceID(), uid));
        resultMap.put("OgeCommonDeviceModel", lightDevice);
        resultMap.put("DevicePhone", devicePhone);
        return resultMap;
    }


}
