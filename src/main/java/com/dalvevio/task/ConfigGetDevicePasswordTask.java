/*
 * Fetches the stored passwords from a device that is already on the network. It connects over TCP
 * to the device IP on port 10000 and sends an A7 or B7 request. tcp_receive reads the reply into
 * the device model and a rebuilt user-device link, and both are saved. It then marks success,
 * stops the socket and passes the model to the ConfigCallback. Disconnects before success are
 * counted, and after more than maxConnectTime of them the callback is told that the fetch failed.
 * setDeviceModel must be called before getNormalPassword.
 */
package com.dalvevio.task;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.asyncsocket.TCPSocketCallback;
import com.dalvevio.asyncsocket.TcpSocketAutoReconnect;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.task.UploadDeviceListTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigGetDevicePasswordTask {

    private static final String TAG = "GetDevicePasswordTask";
    private OgeCommonDeviceModel mDeviceModel;
    private TcpSocketAutoReconnect tcpSocketAutoReconnectPublic;

    private AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Set by tcp_receive. When it is true, tcp_disconnect stops counting failures.
     */
    private boolean success;
    private ConfigCallback mConfigSucCallback;
    /**
     * Counts disconnects before success. It is reset to 0 once failure has been reported.
     */
    private int timeouts = 0;
    private int connectTime = 0;
    /**
     * With 3, the fourth disconnect without success reports failure: timeouts goes 1, 2, 3, then 4
     * > 3.
     */
    private int maxConnectTime = 3;

    public ConfigGetDevicePasswordTask() {
    }

    public ConfigGetDevicePasswordTask(ConfigCallback configSucCallback) {
        this.mConfigSucCallback = configSucCallback;
    }

    public OgeCommonDeviceModel getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(OgeCommonDeviceModel mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ConfigCallback getConfigSucCallback() {
        return mConfigSucCallback;
    }

    public void setConfigSucCallback(ConfigCallback configSucCallback) {
        this.mConfigSucCallback = configSucCallback;
    }

    /**
     * Returns without starting a connection when no device model has been set. The device IP comes
     * from that model.
     */
    public synchronized void getNormalPassword() {
        if (mDeviceModel == null) {
            L.e(TAG, "获取设备密码----------mDeviceModel=null");
            return;
        }
        isRunning.set(true);
        tcpSocketAutoReconnectPublic = new TcpSocketAutoReconnect(
                new PublicSTAConfigTcpCallback(mDeviceModel), 1);
        tcpSocketAutoReconnectPublic.setAddress(mDeviceModel.getDeviceIp(), 10000);
        new Thread(tcpSocketAutoReconnectPublic).start();
    }

    /**
     * Uses disconnectNoCallback. The error path in tcp_receive uses disconnect instead, which
     * leads into the retry counting in tcp_disconnect.
     */
    public void stopTask() {
        if (null != tcpSocketAutoReconnectPublic) {
            tcpSocketAutoReconnectPublic.disconnectNoCallback();
        }
    }

    class PublicSTAConfigTcpCallback implements TCPSocketCallback {
        OgeCommonDeviceModel lightDevice;

        public PublicSTAConfigTcpCallback(OgeCommonDeviceModel lightDevice) {
            this.lightDevice = lightDevice;

        }

        @Override
        public void tcp_connected() {
            byte[] datagram;
            // The B7 request is built when the application package name equals one fixed value,
            // and the A7 request for any other package.
            if (MyApplication.getInstance().getApplicationInfo().packageName.equals("com.tata.super")) {
                datagram = CommonDeviceDatagramFactory.build0x00B7();
            } else {
                datagram = CommonDeviceDatagramFactory.build0x00A7();
            }
            tcpSocketAutoReconnectPublic.write(datagram);
            L.i(TAG, "0x00A7" + ByteUtils.get16FromBytes(datagram));
        }

        @Override
        public void tcp_receive(final byte[] data) {
            L.e(TAG, "收到 设备设置密码后返回的数据--" + ByteUtils.get16FromBytes(data));

            ProtocolHeader mProtocolHeader = new ProtocolHeader();
            byte[] content = new byte[ByteUtils.getPackageContentLen(data)];
            if (NativeApis.disassemblyPackage(data, mProtocolHeader, content) != 0) {
                L.e(TAG, "解包不合法 失败---");
                return;
            }
            // A device error closes the connection and clears success. The next tcp_disconnect
            // then counts toward the failure limit.
            if (mProtocolHeader.getErrcode() != 0) {
                L.e(TAG, "获取密码的时候报错--" + mProtocolHeader.getErrcode());
                tcpSocketAutoReconnectPublic.disconnect();
                success = false;
                return;
            }
            // The content is read in order: 1 byte of user type, then three 32-byte fields, 97
            // bytes in total.
            BytesIO reader = new BytesIO(content);
            OgeCommonDeviceModel lightDevice = dealResponseDataFromDevice0x00A7(reader, this.lightDevice);
            success = true;
            // success is set before stopping, so any disconnect that follows is not counted as a
            // failure.
            stopTask();
            mConfigSucCallback.success(lightDevice);
        }

        @Override
        public void tcp_disconnect() {
            L.i(TAG, "tcp_disconnect" + connectTime);
            if (success) {
                return;
            }
            timeouts++;
            if (timeouts > maxConnectTime) {
                L.i(TAG, "tcp_disconnect timeouts > maxConnectTime" + connectTime);
                success = false;
                mConfigSucCallback.failed();
                tcpSocketAutoReconnectPublic.setConnect(false);
                timeouts = 0;
            }
        }
    }

    /**
     * 公开模式 获取密码 用户登录 设备的命令完成后，将用户、设备信息保存到数据库
     */
    public static OgeCommonDeviceModel dealResponseDataFromDevice0x00A7(BytesIO reader,
                                                                        OgeCommonDeviceModel lightDevice) {
        // The mask gives 0 to 255. For example, the byte 0xFF reads as 255 rather than -1.
        int userType = (reader.get() & 0x00ff); // 用户类型
        byte[] adminPassword = reader.getBytes(32); // 管理员密码
        byte[] normalPassword = reader.getBytes(32); // 普通用户密码
        byte[] authCode = reader.getBytes(32); // 设备认证码

        lightDevice.setDeviceUserType(userType);
        String strAdminPassword = "";
        // The admin password is decrypted only for user type 1. For any other type it stays "",
        // and the manager password on the model is left unchanged.
        if (userType == 1) {// 如果是管理员
            strAdminPassword = AESUtils.decryptAESToString(adminPassword); // 管理员密码
            if (TextUtils.isEmpty(strAdminPassword)) {
                L.e(TAG, "获取设备密码 设备返回的管理员密码为null");
            }
        }
        // The normal-user password is decrypted for every user type.
        String strPassword = AESUtils.decryptAESToString(normalPassword);// 获取普通用户密码

        L.i(TAG, "公开模式 获取用户密码-解密完成");

        String adminPasswordEncode = "";
        // An empty or blank admin password is stored as "" rather than being encoded.
        if (!TextUtils.isEmpty(strAdminPassword.trim())) {
            adminPasswordEncode = AESPaddingUtils.encode(strAdminPassword);
        }
        String passwordEncode = AESPaddingUtils.encode(strPassword);

        lightDevice.setDevicePsw(passwordEncode);
        if (userType == 1) {
            lightDevice.setDeviceManagerPsw(adminPasswordEncode);
        }
        lightDevice.saveOrUpdate("deviceID=" + lightDevice.getDeviceID());

        OgeDeviceOfUser devicePhone = OgeDeviceOfUser.findByDeviceAndUid(lightDevice.getDeviceID(),
                SeeTimeSmartSDK.getInstance().getUid());
        // An existing link is deleted and then saved again below with the new values.
        if (devicePhone == null) {
            devicePhone = new OgeDeviceOfUser();
        } else {
            devicePhone.delete();
        }
        if (userType == 1) {// 如果是管理员
            devicePhone.setPasswrod(adminPasswordEncode);
        }
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        L.i(TAG, "DID=" + lightDevice.getDeviceID() + " UID=" + uid + " User type=" + userType);
        devicePhone.setUserId(uid);
        devicePhone.setDeviceId(lightDevice.getDeviceID());
        devicePhone.setUserType(userType);
        devicePhone.setPasswordNomal(passwordEncode);
        devicePhone.setUpload(false);
        devicePhone.setDeleted(false);
        // Report type 2 marks a link created by this password fetch, while AP pairing stores 1.
        devicePhone.setReportType(2);
        devicePhone.setDeletedUpload(false);
        // The auth code is stored as the raw 32 bytes taken from the reply.
        devicePhone.setAuthCode(authCode);
        devicePhone.saveOrUpdate("deviceId=? and userId=?",
                "" + lightDevice.getDeviceID(), "" + uid);

        L.e(TAG, "获取密码 配置完后 DEVICE PHONE="
                + OgeDeviceOfUser.findByDeviceAndUid(
                lightDevice.getDeviceID(), uid));

        // The updated link is handed to UploadDeviceListTask before the model is returned to
        // tcp_receive.
        UploadDeviceListTask.addDevicePhone(devicePhone);
        return lightDevice;
    }

}
