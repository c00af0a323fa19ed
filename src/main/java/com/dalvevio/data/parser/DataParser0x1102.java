/*
 * Handles the login reply by first matching it to the pending request by serial. It then reads the
 * session, user id, keys and server endpoints in fixed wire order and pushes them into the global
 * singleton. Next it saves the endpoint bundle, records this login as the last user, and reloads
 * the cached device list when the user has changed. It starts background tasks for device-list
 * upload and message-state sync, plus version checking on first login. Last, it shows a toast and
 * posts an event on the default EventBus, and the endpoint bundle it built is the parse result.
 */
package com.dalvevio.data.parser;

import android.widget.Toast;

import com.dalvevio.api.SeeTimeSmartSDK;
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

/**
 * 手机登陆 (0x1102)
 */
public class DataParser0x1102 extends AbstractDataParser<OgeUserLoginBean> {
    /**
     * This flag gates both the missing-request error and the decoded-field summary written by
     * recode.
     */
    public static final boolean SHOW_LOG = true;
    private static final String TAG = DataParser0x1102.class.getSimpleName();

    @Override
    public OgeUserLoginBean parse(ProtocolHeader header, byte[] data) {
        return phoneLogin(header, data);
    }

    private OgeUserLoginBean phoneLogin(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        // Each reply is paired with the request sent under the same serial. Without a match,
        // nothing is read, no state changes and null is returned.
        Request request = DataManager.getRequest(header.getSerial());
        if (request == null) {
            if (SHOW_LOG) {
                L.e(TAG, "没有找到对应的---登录或注册的message", SHOW_LOG);

            }
            return null;
        }
        // Fields must be read in exactly this order, because each read advances the cursor. Moving
        // or dropping one read shifts every later field.
        int sessionId = bytesIO.getInt();
        int uid = bytesIO.getInt();
        // Both keys are fixed 32-byte blocks.
        byte[] communicationkeyBuf = bytesIO.getBytes(32);
        byte[] appkeyBuf = bytesIO.getBytes(32);
        SeeTimeSmartSDK.getInstance().setCommunicationkey(communicationkeyBuf);
        SeeTimeSmartSDK.getInstance().setSessionId(sessionId);
        SeeTimeSmartSDK.getInstance().setUid(uid);
        int communication = bytesIO.get() & 0xff;
        int appcommunication = bytesIO.get() & 0xff;
        String replytime = bytesIO.getDateString();
        // This is a count of 2-byte units. Two blocks of count * 2 bytes are read and discarded
        // only to move the cursor past them; for example, a count of 4 skips 16 bytes.
        int tomestamp_len = bytesIO.getShort();
        int tomestamp_len_byte = tomestamp_len * 2;
        bytesIO.getBytes(tomestamp_len_byte);
        bytesIO.getBytes(tomestamp_len_byte);
        // Each gateway endpoint is a fixed 32-byte name, a 2-byte port and a 1-byte protocol type.
        String domain_name = bytesIO.getString(32);
        int domain_name_Port = bytesIO.getShort();
        int domain_name_Type = bytesIO.get() & 0xff;
        String backup_gateway_name = bytesIO.getString(32);
        int backup_gateway_name_Port = bytesIO.getShort();
        int backup_gateway_name_Type = bytesIO.get() & 0xff;
        // The TCP server address is read by getReverseIPString instead of as a 32-byte name,
        // followed by the same port and type fields.
        String chat_serves_ip = bytesIO.getReverseIPString();
        int chat_serves_ip_Port = bytesIO.getShort();
        int chat_serves_ip_Type = bytesIO.get() & 0xff;
        int heartbeatinterval = bytesIO.getShort();
        int outtime = bytesIO.getShort();
        String accessToken = bytesIO.getString(32);
        String nickName = bytesIO.getString(32);
        // The nickname is saved to preferences under nick_name and is not part of the returned
        // bean.
        SPUtils.put(SeeTimeSmartSDK.getInstance().getApplication(), "nick_name", nickName);
        // This only logs the decoded fields and changes no state.
        recode(sessionId, uid, communicationkeyBuf, appkeyBuf, communication, appcommunication, replytime, domain_name,
                domain_name_Port, domain_name_Type, backup_gateway_name, backup_gateway_name_Port, backup_gateway_name_Type,
                chat_serves_ip, chat_serves_ip_Port, chat_serves_ip_Type, heartbeatinterval, outtime, accessToken);

        SeeTimeSmartSDK.getInstance().setUid(uid);

        SeeTimeSmartSDK.getInstance().setAccessToken(accessToken);

        SeeTimeSmartSDK.getInstance().setCommunicationkey(communicationkeyBuf);

        // Only the endpoint, heartbeat and timeout values go into the bean; the session, uid, keys
        // and token stay on the singleton.
        OgeUserLoginBean ogeLBInfoModel = generateLBInfoModel(domain_name,
                domain_name_Port, domain_name_Type, backup_gateway_name, backup_gateway_name_Port, backup_gateway_name_Type,
                chat_serves_ip, chat_serves_ip_Port, chat_serves_ip_Type, heartbeatinterval, outtime);
        // The bean is persisted under OgeUserLoginBean and then handed to the server service to
        // check.
        ObjectSaveUtils.saveObject(SeeTimeSmartSDK.getInstance().getApplication(), "OgeUserLoginBean", ogeLBInfoModel);
        // The request tag must be an OgeLoginInfoBean. Any other type makes this cast throw
        // ClassCastException, and a null tag fails on the next line.
        OgeLoginInfoBean loginInfoBean = (OgeLoginInfoBean) request.getTag();
        loginInfoBean.setUid(uid);
        SeeTimeSmartSDK.getServerService().checkServerInfo(ogeLBInfoModel);
        SeeTimeSmartSDK.getInstance().setLoginInfo(loginInfoBean);
        // LAST_USER is read before it is overwritten below. Saving first would make the uid
        // comparison always match the current user and skip the reload.
        OgeLoginInfoBean lastLoginInfo = (OgeLoginInfoBean) ObjectSaveUtils.readObject(SeeTimeSmartSDK.getInstance().getApplication(), "LAST_USER");
        // The device list is rebuilt from local storage on first login, when no last user was
        // saved, or when a different uid logs in. Otherwise the in-memory list is kept.
        if (SeeTimeSmartSDK.getInstance().isFirstLogin()
                || lastLoginInfo == null
                || lastLoginInfo.getUid() != uid) {
            List<OgeCommonDeviceModel> list = OgeCommonDeviceModel.findByDids(OgeDeviceOfUser.findAllByUid(uid));
            for (int i = 0; i < list.size(); i++) {
                // Each device's online state is reset to the state last stored from the server.
                list.get(i).setOnLineState(list.get(i).getServerState());
                L.i(TAG, "本地保存的 ResetVersion=" + list.get(i).getResetVersion());
            }
            SeeTimeSmartSDK.getInstance().getDeviceModels().clear();
            SeeTimeSmartSDK.getInstance().setDeviceModels(list);
        }
        ObjectSaveUtils.saveObject(SeeTimeSmartSDK.getInstance().getApplication(), "LAST_USER", request.getTag());
        // For uid logins, the uid and the password of the stored login info are kept in
        // preferences under macLoginUID and macLoginPWD.
        if (SeeTimeSmartSDK.getInstance().getLoginType() == Phone.LOGIN_TYPE_UID) {
            SPUtils.put(SeeTimeSmartSDK.getInstance().getApplication(), "macLoginUID", uid);
            SPUtils.put(SeeTimeSmartSDK.getInstance().getApplication(), "macLoginPWD", SeeTimeSmartSDK.getInstance().getLoginInfo().getPassword());
        }

        try {
            // The upload task's data is reset before the task is queued.
            UploadDeviceListTask.resetDatas();
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new UploadDeviceListTask());
            // isFirstLogin is read here before setFirstLogin(false) below, so the version check is
            // queued only while the first-login flag is still set.
            if (SeeTimeSmartSDK.getInstance().isFirstLogin()) {
                SeeTimeSmartSDK.getInstance().getExecutorService().execute(new AppVersionCheckTask());
            }
            SeeTimeSmartSDK.getInstance().getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    SeeTimeSmartSDK.syncMessageResultState();
                }
            });
            // If queuing any task throws, these two flags are left unchanged and the exception is
            // only printed.
            SeeTimeSmartSDK.getInstance().setLogin(true);
            SeeTimeSmartSDK.getInstance().setFirstLogin(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toast is posted through Platform's executor instead of being shown directly from the
        // parsing code.
        Platform.get().execute(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SeeTimeSmartSDK.getInstance().getApplication(), "登录成功", Toast.LENGTH_SHORT).show();
            }
        });
        try {
            // Posts the value 1 with tag get_account_info. A failure here is printed and does not
            // stop the return.
            EventBus.getDefault().post(1, "get_account_info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ogeLBInfoModel;
    }


    /**
     * Copies the primary gateway, standby gateway and TCP server endpoints, plus the heartbeat
     * period and reply timeout, into a new bean.
     */
    private OgeUserLoginBean generateLBInfoModel(String domain_name,
                                                 int domain_name_Port,
                                                 int domain_name_Type,
                                                 String backup_gateway_name,
                                                 int backup_gateway_name_Port,
                                                 int backup_gateway_name_Type,
                                                 String chat_serves_ip,
                                                 int chat_serves_ip_Port,
                                                 int chat_serves_ip_Type,
                                                 int heartbeatinterval,
                                                 int outtime) {
        OgeUserLoginBean model = new OgeUserLoginBean();
        model.setGatewayServerIp(domain_name);
        model.setGatewayServerPort(domain_name_Port);
        model.setGatewayServerType(domain_name_Type);
        model.setStandbyGatewayServerIp(backup_gateway_name);
        model.setStandbyByGatewayServerPort(backup_gateway_name_Port);
        model.setStandbyByGatewayServerType(backup_gateway_name_Type);
        model.setTcpServerIp(chat_serves_ip);
        model.setTcpServerPort(chat_serves_ip_Port);
        model.setTcpServerType(chat_serves_ip_Type);
        model.setHeartBeatTime(heartbeatinterval);
        model.setReplyTimeoutTime(outtime);
        return model;
    }

    /**
     * Builds a summary with one decoded field per line, plus the current login type, and logs it
     * at info level when SHOW_LOG is set.
     */
    private void recode(int sessionId, int uid, byte[] communicationkeyBuf, byte[] appkeyBuf, int communication, int appcommunication, String replytime, String domain_name,
                        int domain_name_Port, int domain_name_Type, String backup_gateway_name, int backup_gateway_name_Port, int backup_gateway_name_Type,
                        String chat_serves_ip, int chat_serves_ip_Port, int chat_serves_ip_Type, int heartbeatinterval, int outtime, String accessToken) {
        StringBuffer sb = new StringBuffer();
        // 密钥和Token不写入日志
        sb.append("解析服务器返回的登录数据:")
                .append("会话ID=" + sessionId).append("\n")
                .append("userId=" + uid).append("\n")
                .append("通讯秘钥=***").append("\n")
                .append("应用密钥=***").append("\n")
                .append("通讯加密方式=" + communication).append("\n")
                .append("应用加密方式=" + appcommunication).append("\n")
                .append("应答时间=" + replytime).append("\n")
                .append("网关域名=" + domain_name).append("\n")
                .append("网关端口号=" + domain_name_Port).append("\n")
                .append("网关通信协议类型=" + domain_name_Type).append("\n")
                .append("备用网关域名=" + backup_gateway_name).append("\n")
                .append("备用网关端口号=" + backup_gateway_name_Port).append("\n")
                .append("备用网关通信协议类型=" + backup_gateway_name_Type).append("\n")
                .append("通讯服务IP=" + chat_serves_ip).append("\n")
                .append("通讯服务Port=" + chat_serves_ip_Port).append("\n")
                .append("通讯服务通信协议类型=" + chat_serves_ip_Type).append("\n")
                .append("心跳周期=" + heartbeatinterval).append("\n")
                .append("应答超时时间=" + outtime).append("\n")
                .append("Token=***").append("\n")
                .append("loginType=" + SeeTimeSmartSDK.getInstance().getLoginType()).append("\n")
                .append("").append("\n");

        if (SHOW_LOG) {
            L.i(TAG, sb.toString());
        }

    }

}
