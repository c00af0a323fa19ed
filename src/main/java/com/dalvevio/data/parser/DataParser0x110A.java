/*
 * Handles the server's reply to a login or registration request. It reads session, user id, keys,
 * encryption types, gateway and TCP server addresses, timing values and an access token from the
 * decrypted payload in a fixed order. The reply is matched to its outgoing request by serial
 * number through DataManager, and that request's tag carries the OgeLoginInfoBean. The method
 * pushes identity and keys into the SeeTimeSmartSDK singleton and persists server and user info.
 * It may reload the user's devices from the database, starts background sync tasks, marks the SDK
 * logged in, notifies the connection listener and posts a "get_account_info" event. It then logs a
 * summary with secrets masked and returns the server-info bean.
 */
package com.dalvevio.data.parser;

import android.text.TextUtils;

import com.dalvevio.MyApplication;
import com.dalvevio.api.DebugConfig;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.api.listener.OgeServerConnectionStateChangedListener;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.ObjectSaveUtils;
import com.dalvevio.common.Platform;
import com.dalvevio.common.SPUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bean.OgeLoginInfoBean;
import com.dalvevio.data.bean.OgeUserLoginBean;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.Phone;
import com.dalvevio.data.task.AppVersionCheckTask;
import com.dalvevio.data.task.UploadDeviceListTask;

import java.util.List;

import org.simple.eventbus.EventBus;

public class DataParser0x110A extends AbstractDataParser<OgeUserLoginBean> {
    private static final String TAG = DataParser0x110A.class.getSimpleName();
    /**
     * Passed to L.e when a reply has no matching request.
     */
    public static final boolean SHOW_LOG = true;

    @Override
    public OgeUserLoginBean parse(final ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
        // All work happens in phoneLogin, so the result is the server-info bean, or null when no
        // request matched the serial.
        OgeUserLoginBean ogeUserLoginBean = phoneLogin(protocolHeader, aesDecryptByte);
        return ogeUserLoginBean;
    }

    private OgeUserLoginBean phoneLogin(final ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
        // BytesIO reads sequentially, and each call below advances its cursor. The reads must keep
        // exactly this order; adding, removing or resizing one shifts every later field.
        BytesIO bytesIO = new BytesIO(aesDecryptByte);

        final Request request = DataManager.getRequest(protocolHeader
                .getSerial());
        // A reply with no matching request is dropped, whatever the login type, as request.getTag()
        // is needed further down.
        if (request == null) {
            L.e(TAG, "没有找到对应的---登录或注册的message", SHOW_LOG);
            return null;
        }
        // Fixed leading block of 72 bytes: 4-byte session id, 4-byte uid, then two 32-byte keys.
        final int sessionID = bytesIO.getInt();
        final int uid = bytesIO.getInt();
        byte[] communicationKey = bytesIO.getBytes(32);
        byte[] apppKey = bytesIO.getBytes(32);
        SeeTimeSmartSDK.getInstance().setCommunicationkey(communicationKey);
        SeeTimeSmartSDK.getInstance().setSessionId(sessionID);
        SeeTimeSmartSDK.getInstance().setUid(uid);

        // Masking with 0xFF gives the unsigned byte value, e.g. 0xFE becomes 254 instead of -2.
        int communicationEncryptType = bytesIO.get() & 0XFF;
        int applicationEncryptType = bytesIO.get() & 0XFF;
        String responseTime = bytesIO.getDateString();
        // The short counts two-byte units, so a value of 6 gives 12. Two blocks of 12 bytes each
        // are then read, 24 bytes in all, which moves the cursor on to the gateway fields.
        int _backPropertyLens = 2 * bytesIO.getShort();
        byte[] _gateWayServer1Datas = bytesIO.getBytes(_backPropertyLens);
        byte[] _gateWayServer2Datas = bytesIO.getBytes(_backPropertyLens);

        // Main and standby gateways share one layout: a 32-byte string, a 2-byte port and a 1-byte
        // type.
        String gatewayServerIp = bytesIO.getString(32);
        int gatewayServerPort = bytesIO.getShort();
        int gatewayServerType = bytesIO.get() & 0XFF;
        String standbyGatewayServerIp = bytesIO.getString(32);
        int standbyByGatewayServerPort = bytesIO.getShort();
        int standbyByGatewayServerType = bytesIO.get() & 0XFF;

        // Unlike the gateways, the TCP server address is read with getIPString rather than as a
        // 32-byte string.
        String tcpServerIp = bytesIO.getIPString();
        int tcpServerPort = bytesIO.getShort();
        int tcpServerType = bytesIO.get() & 0XFF;

        // Heartbeat period and reply timeout are shorts, followed by the 32-byte access token.
        int heartBeatTime = bytesIO.getShort();
        int replyTimeoutTime = bytesIO.getShort();
        String accessToken = bytesIO.getString(32);

        SeeTimeSmartSDK.getInstance().setUid(uid);
        SeeTimeSmartSDK.getInstance().setAccessToken(accessToken);
        SeeTimeSmartSDK.getInstance().setCommunicationkey(communicationKey);

        // 重新设置最新的服务器的信息
        final OgeUserLoginBean lb = generateLBInfoModel(gatewayServerIp,
                gatewayServerPort, gatewayServerType, standbyGatewayServerIp,
                standbyByGatewayServerPort, standbyByGatewayServerType,
                tcpServerIp, tcpServerPort, tcpServerType, heartBeatTime,
                replyTimeoutTime);
        // Any exception in this block, such as a failed save or a tag of the wrong type, is
        // printed and swallowed. The login is still marked done below.
        try {
            // 保存服务器的信息
            ObjectSaveUtils.saveObject(SeeTimeSmartSDK.getInstance().getApplication(),"OgeUserLoginBean", lb);

            // 登录或注册成功,保存当前用户信息

            OgeLoginInfoBean Tag = (OgeLoginInfoBean) request.getTag();
            // The uid from the reply is written into the request's login info before that object
            // is saved as LAST_USER.
            Tag.setUid(uid);


            // 根据用户名判断登录类型：含@为邮箱登录，否则为手机登录
            if (!TextUtils.isEmpty(Tag.getUsername())) {
                // The login type is chosen from the username: "a@b" gives 3 and "abc" gives 2. An
                // empty username leaves the type as it was.
                if (Tag.getUsername().contains("@")) {
                    SeeTimeSmartSDK.getInstance().setLoginType(3);
                } else {
                    SeeTimeSmartSDK.getInstance().setLoginType(2);
                }
            }


            // 检查服务器地址
            SeeTimeSmartSDK.getServerService().checkServerInfo(lb);

            // 最后登陆用户
            OgeLoginInfoBean lastLoginInfo = Tag;
            // The request's login info becomes the current login. The variable is then reused for
            // the previously stored LAST_USER, which must be read before it is overwritten further
            // down.
            SeeTimeSmartSDK.getInstance().setLoginInfo(lastLoginInfo);
            lastLoginInfo = (OgeLoginInfoBean) ObjectSaveUtils.readObject
                    (SeeTimeSmartSDK.getInstance().getApplication(), "LAST_USER");

            // The device list is reloaded from the database on a first login, when no last user is
            // stored, or when the stored uid differs. The same user logging in again keeps the
            // devices already in memory.
            if (SeeTimeSmartSDK.getInstance().isFirstLogin()
                    || lastLoginInfo == null || lastLoginInfo.getUid() != uid) {

                List<OgeDeviceOfUser> byUserDids = OgeDeviceOfUser.findAllByUid(uid);
                List<OgeCommonDeviceModel> byDids = OgeCommonDeviceModel
                        .findByDids(byUserDids);

                // Each device's online state is seeded from the server state stored with it.
                for (int i = 0; i < byDids.size(); i++) {
                    // 提前将服务器返回的在线状态设置为在线状态
                    byDids.get(i).setOnLineState
                            (byDids.get(i).getServerState());
                }

                // 把这个用户的数据库数据填充到内存里
                SeeTimeSmartSDK.getInstance().getDeviceModels().clear();
                // Clearing before setting makes sure no devices of a previous user stay in memory.
                SeeTimeSmartSDK.getInstance().setDeviceModels(byDids);
            }

            // 当前用户

            ObjectSaveUtils.saveObject(SeeTimeSmartSDK.getInstance().getApplication(), "LAST_USER", request.getTag());

            // In UID login mode, the uid and the password from the request tag are also put into
            // SPUtils under fixed keys.
            if (SeeTimeSmartSDK.getInstance().getLoginType() == Phone.LOGIN_TYPE_UID) {
                //如果为UID登录模式登录成功，保存用户名密码
                SPUtils.put(SeeTimeSmartSDK.getInstance().getApplication(), "macLoginUID", uid);
                SPUtils.put(SeeTimeSmartSDK.getInstance().getApplication(), "macLoginPWD", Tag.getPassword());


            }

            // 同步设备列表
            UploadDeviceListTask.resetDatas();
            // Static data is reset before the new upload task is queued on the SDK executor.
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new UploadDeviceListTask());

            // The version check and location report run only while isFirstLogin is true. That flag
            // is set to false right after this block, so later logins skip both.
            if (SeeTimeSmartSDK.getInstance().isFirstLogin()) {
                // 检测版本更新
                SeeTimeSmartSDK.getInstance().getExecutorService().execute(new AppVersionCheckTask());
                SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {

                    @Override
                    public void run() {
                        //上报位置
                        SeeTimeSmartSDK.reportUserLocation();
                    }
                });

            }

            // Message result state is synced on every successful parse, not only the first.
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {

                @Override
                public void run() {
                    // 同步消息结果状态
                    SeeTimeSmartSDK.syncMessageResultState();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when the block above threw, so the SDK counts as logged in whenever a
        // matching request was found.
        SeeTimeSmartSDK.getInstance().setLogin(true);
        SeeTimeSmartSDK.getInstance().setFirstLogin(false);
        try {
            // The listener is looked up by a string key and may be absent. Exceptions from the
            // cast or the callback are caught separately so the event post below still runs.
            OgeServerConnectionStateChangedListener ogeServerConnectionStateChangedListener = (OgeServerConnectionStateChangedListener) SeeTimeSmartSDK.getInstance().getCommonListener("OgeServerConnectionStateChangedListener");
            if (ogeServerConnectionStateChangedListener != null) {
                ogeServerConnectionStateChangedListener.didReceiverServerConnectionStateChanged(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (DebugConfig.DEBUG) {
            Platform.get().execute(new Runnable() {
                @Override
                public void run() {
                    MyApplication.getInstance().getActivityLifecycleCallbacks().isFront();
                }
            });
        }
        try {
            // Posts Integer 1 under the tag "get_account_info" on the default EventBus, so
            // subscribers to that tag react to the completed login.
            EventBus.getDefault().post(Integer.valueOf(1), "get_account_info");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // recode only writes a log line; it has no effect on state.
        recode(sessionID, uid, communicationKey, apppKey,
                communicationEncryptType, applicationEncryptType,
                responseTime, gatewayServerIp, gatewayServerPort,
                gatewayServerType, standbyGatewayServerIp,
                standbyByGatewayServerPort, standbyByGatewayServerType,
                tcpServerIp, tcpServerPort, tcpServerType, heartBeatTime,
                replyTimeoutTime, accessToken);
        return lb;
    }

    /**
     * Copies only the server addresses, ports, types and timing values into a new bean. Session,
     * keys and token are held by the SDK instead.
     */
    private OgeUserLoginBean generateLBInfoModel(String gatewayServerIp,
                                                 int gatewayServerPort, int gatewayServerType,
                                                 String standbyGatewayServerIp,
                                                 int standbyByGatewayServerPort, int standbyByGatewayServerType,
                                                 String tcpServerIp, int tcpServerPort, int tcpServerType, int heartBeatTime,
                                                 int replyTimeoutTime) {
        OgeUserLoginBean lb = new OgeUserLoginBean();
        lb.setGatewayServerIp(gatewayServerIp);
        lb.setGatewayServerPort(gatewayServerPort);
        lb.setGatewayServerType(gatewayServerType);

        lb.setStandbyGatewayServerIp(standbyGatewayServerIp);
        lb.setStandbyByGatewayServerPort(standbyByGatewayServerPort);
        lb.setStandbyByGatewayServerType(standbyByGatewayServerType);

        lb.setTcpServerIp(tcpServerIp);
        lb.setTcpServerPort(tcpServerPort);
        lb.setTcpServerType(tcpServerType);

        lb.setHeartBeatTime(heartBeatTime);
        lb.setReplyTimeoutTime(replyTimeoutTime);
        return lb;
    }


    /**
     * Builds a multi-line log of every parsed field. The two keys and the token are printed as
     * "***", and the login type is read at log time, after phoneLogin may have set it.
     */
    private void recode(int sessionID, int uid, byte[] communicationKey,
                        byte[] apppKey, int communicationEncryptType,
                        int applicationEncryptType, String responseTime,
                        String gatewayServerIp, int gatewayServerPort,
                        int gatewayServerType, String standbyGatewayServerIp,
                        int standbyByGatewayServerPort, int standbyByGatewayServerType,
                        String tcpServerIp, int tcpServerPort, int tcpServerType,
                        int heartBeatTime, int replyTimeoutTime, String accessToken) {

        // 密钥和Token不写入日志
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("解析服务器返回的登录数据:")
                .append("会话ID=" + sessionID).append("\n")
                .append("userId=" + uid).append("\n")
                .append("通讯秘钥=" + "***")
                .append("\n").append("应用密钥=" + "***")
                .append("\n").append("通讯加密方式=" + communicationEncryptType)
                .append("\n").append("应用加密方式=" + applicationEncryptType)
                .append("\n").append("应答时间=" + responseTime).append("\n")
                .append("网关域名=" + gatewayServerIp).append("\n")
                .append("网关端口号=" + gatewayServerPort).append("\n")
                .append("网关通信协议类型=" + gatewayServerType).append("\n")
                .append("备用网关域名=" + standbyGatewayServerIp).append("\n")
                .append("备用网关端口号=" + standbyByGatewayServerPort).append("\n")
                .append("备用网关通信协议类型=" + standbyByGatewayServerType)
                .append("\n").append("通讯服务IP=" + tcpServerIp).append("\n")
                .append("通讯服务Port=" + tcpServerPort).append("\n")
                .append("通讯服务通信协议类型=" + tcpServerType).append("\n")
                .append("心跳周期=" + heartBeatTime).append("\n")
                .append("应答超时时间=" + replyTimeoutTime).append("\n")
                .append("Token=" + "***").append("\n")
                .append("loginType=" + SeeTimeSmartSDK.getInstance().getLoginType()).append("\n")
                .append("").append("\n");
        L.i(TAG, sbBuffer.toString());
    }
}
