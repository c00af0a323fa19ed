/*
 * Static builders that turn the logged-in session and app-side models into byte datagrams for the
 * server. Each builder sizes a body, either as a fixed byte count or from encoded string lengths.
 * It fills the body with BytesIO, addCMD or creatBody, then wraps it with buildHeader and
 * buildDatagram from AbstractDatagramFactoryJava. The SeeTimeSmartSDK singleton is the shared
 * state: most builders read its uid, and the account builders read its phone MAC. The login
 * builders hash the password with a salt the caller passes in, so that salt must already be known
 * before they are called. Several builders return a zero-length array instead of a datagram when
 * input cannot be encoded.
 */
package com.dalvevio.data.assembly.java;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.model.Phone;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * java版本的构造数据报的工厂
 */
public class ServerDatagramFactoryJava extends AbstractDatagramFactoryJava {
    /**
     * Log tag passed to L by the methods below; build0x1101 and its variants pass an empty tag for
     * the uid check instead.
     */
    public static final String TAG = "ServerDatagramFactoryJava";
    /**
     * 账号相关的命令
     */
    public static final short REGISTER_CMD_0x1101 = 4353;
    /**
     * Each decimal command value in this block is the hex code in its name, for example 4354 is
     * 0x1102; the login builders write LOGIN_CMD_0x110A and ACCOUNT_CMD_0x110C rather than this
     * one.
     */
    public static final short LOGIN_CMD_0x1102 = 4354;
    public static final short LOGOUT_CMD_0x1103 = 4355;
    public static final short HEART_CMD_0x1104 = 4356;
    public static final short RESET_PWD_CMD_0x1105 = 4357;
    public static final short GET_VERIFY_CODE_0x1106 = 4358;
    /**
     * 普通用户使用手机号注册或者找回密码，获取验证码
     */
    public static final short CODE_0x1107 = 4359;
    /**
     * 普通用户使用手机号注册或者找回密码，校验验证码
     */
    public static final short CODE_0x1108 = 4360;
    /**
     * 4361 is 0x1109; build0x1101 puts this code, not REGISTER_CMD_0x1101, into its header.
     */
    public static final short REGISTER_CMD_0x1109 = 4361;
    public static final short LOGIN_CMD_0x110A = 4362;
    /**
     * The four codes 0x110B to 0x110E (4363 to 4366) head the V3 and V2 account builders, whose
     * bodies extend the older layouts with a device ID and a 32-byte app ID.
     */
    public static final short ACCOUNT_CMD_0x110B = 4363;
    public static final short ACCOUNT_CMD_0x110C = 4364;
    public static final short ACCOUNT_CMD_0x110D = 4365;
    public static final short ACCOUNT_CMD_0x110E = 4366;
    /**
     * 客户端数据上报相关的命令
     */
    public static final short REPORT_LOCATION_CMD_0x1201 = 4609;
    /**
     * 4610 and 4611 are 0x1202 and 0x1203, used by the two report builders that share one body
     * layout.
     */
    public static final short REPORT_USER_INFO_CMD_0x1202 = 4610;
    public static final short REPORT_APP_EXCEPTION_CMD_0x1203 = 4611;
    public static final short REPORT_0x1204 = 4612;
    public static final short REPORT_0x1205 = 4613;
    /**
     * 授权相关的命令
     */
    public static final short AUTH_SHARE_DEVICE_CMD_0x1301 = 4865;
    public static final short AUTH_DELETE_BIND_RELATTION_CMD_0x1302 = 4866;
    /**
     * 获取授权用户列表
     */
    public static final short AUTH_GET_USER_LIST_CMD_0x1303 = 0x1303;
    /**
     * 获取授权用户列表（带subtype）
     */
    public static final short AUTH_GET_USER_LIST_CMD_0x1323 = 0x1323;
    /**
     * 应用请求服务器获取设备含授权用户信息的类型状态列表
     */
    public static final short AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1304 = (short) 0x1304;
    /**
     * 服务器返回给应用设备含授权用户信息的类型状态列表
     */
    public static final short AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1314 = (short) 0x1314;

    /**
     * 应用请求服务器获取设备授权的用户列表
     */
    public static final short AUTH_GET_DEVICE_USER_LIST_0x1305 = (short) 0x1305;
    /**
     * 4870 is 0x1306, the code build0x1306 writes for deleting authorisation records.
     */
    public static final short AUTH_DELETE_USER_DEVICE_0x1306 = 4870;
    /**
     * 消息相关的命令
     */
    public static final short USER_MESSAGE_0x01411 = 0x1411;
    /**
     * 5121 through 5128 are 0x1401 through 0x1408; MSG_GET_USER_MESSAGE_CMD_0x1411 (5137) and
     * USER_MESSAGE_0x01411 hold the same value, and build0x1411 writes the latter.
     */
    public static final short MSG_GET_USER_MESSAGE_CMD_0x1401 = 5121;
    public static final short MSG_SERVER_PUSH_MESSAGE_CMD_0x1402 = 5122;
    public static final short MSG_UPDATE_RESULT_CMD_0x1403 = 5123;
    public static final short MSG_DELETE_CMD_0x1404 = 5124;
    public static final short MSG_GET_HISTORY_MESSAGE_CMD_0x1405 = 5125;
    public static final short MSG_GET_MSG_STATE_0x1406 = 5126;
    public static final short MSG_GET_MSG_SWITCH_STATE_0x1407 = 5127;
    public static final short MSG_WRITE_SWITCH_STATE_0x1408 = 5128;
    /**
     * 请求历史消息 1415
     */
    public static final short MSG_GET_HISTORY_MESSAGE_CMD_0x1415 = 5141;
    /**
     * Equal to MSG_GET_HISTORY_MESSAGE_CMD_0x1415 (5141 is 0x1415); build0x1415 writes this
     * constant.
     */
    public static final short USER_MESSAGE_0x01415 = 0x1415;
    public static final short MSG_GET_USER_MESSAGE_CMD_0x1411 = 5137;
    /**
     * 手机获取updateProject版本以及urls的命令
     */
    public static final short PHONE_GET_VERSION_CMD_0x1F01 = 7937;
    /**
     * 获取设备的配置信息
     */
    public static final short S_READ_CONFIG_CMD_0x1E02 = 7682;
    /**
     * 设置设备的配置信息
     */
    public static final short S_WRITE_CONFIG_CMD_0x1E01 = 7681;
    /**
     * 情景相关
     */
    public static final short USER_SCENE_0X1501 = 0x1501;
    /**
     * Scene codes run 0x1501 to 0x1507; build0x1503 and build0x1504 pass the literals 0x1503 and
     * 0x1504 to fillScene, which equal these constants.
     */
    public static final short USER_SCENE_0X1502 = 0x1502;
    public static final short USER_SCENE_0X1503 = 0x1503;
    public static final short USER_SCENE_0X1504 = 0x1504;
    public static final short USER_SCENE_0X1505 = 0x1505;
    public static final short USER_SCENE_0X1506 = 0x1506;
    public static final short USER_SCENE_0X1507 = 0x1507;
    /**
     * 分组相关
     */
    public static final short USER_GROUP_0X1511 = 0x1511;
    /**
     * Group codes 0x1511 to 0x1515, one per group builder below.
     */
    public static final short USER_GROUP_0X1512 = 0x1512;
    public static final short USER_GROUP_0X1513 = 0x1513;
    public static final short USER_GROUP_0X1514 = 0x1514;
    public static final short USER_GROUP_0X1515 = 0x1515;
    /**
     * 自动化相关
     */
    public static final short USER_AUTOMATION_0X1521 = 0x1521;
    /**
     * Automation codes 0x1521 to 0x1526; build0x1523 and build0x1524 pass equal literals to
     * fillAutomation.
     */
    public static final short USER_AUTOMATION_0X1522 = 0x1522;
    public static final short USER_AUTOMATION_0X1523 = 0x1523;
    public static final short USER_AUTOMATION_0X1524 = 0x1524;
    public static final short USER_AUTOMATION_0X1525 = 0x1525;
    public static final short USER_AUTOMATION_0X1526 = 0x1526;
    /**
     * 红外相关
     */
    public static final short INFRARED_0X1531 = 0x1531;
    /**
     * Infrared codes 0x1531 to 0x1536, each written by the builder of the same number with the
     * sequence fixed at 0.
     */
    public static final short INFRARED_0X1532 = 0x1532;
    public static final short INFRARED_0X1533 = 0x1533;
    public static final short INFRARED_0X1534 = 0x1534;
    public static final short INFRARED_0X1535 = 0x1535;
    public static final short INFRARED_0X1536 = 0x1536;
    /**
     * 用于获取验证码时，备注验证码类型
     */
    public static final byte GET_GODE_TYPE_REGISETER = 1;
    /**
     * Values meant for the codType argument of build0x1106 and build0x1106V2: 1 for registration
     * and 2 for password reset.
     */
    public static final byte GET_GODE_TYPE_REST_PWD = 2;

    /**
     * 拉取配置文件命令
     */
    public static final short QUERY_CONFIG_CMD = 94;
    /**
     * 上传配置文件命令
     */
    public static final short UPLOAD_CONFIG_CMD = 95;
    /**
     * 设备配置文件下载命令
     */
    public static final short DOWNLOAD_CONFIG_CMD = 96;
    /**
     * 删除设备配置文件命令
     */
    public static final short DELETE_CONFIG_CMD = 97;

    /**
     * 1109 用户注册
     *
     * @param phone
     *            用户注册资料
     * @param deviceToken
     *            手机推送设备号
     * @param appVersion
     *            APP版本
     * @param seq
     *            包序列号
     * @param devicelType
     *            手机类型1:IPHONE,2:android
     */
    public static final byte[] build0x1101(Context context, Phone phone,
                                           int devicelType, String deviceToken, int appVersion, int seq,
                                           String appName, String deviceId) {
        // These three checks only log; the build goes on even with uid 0 or a null account or
        // password, so nothing here stops an incomplete registration from being sent.
        if (phone.getUid() == 0) {
            L.e("", "uid不存在");
        }
        if (phone.getAccount() == null) {
            L.e(TAG, "用户名不存在");
        }
        if (phone.getPassword() == null) {
            L.e(TAG, "密码不存在");
        }
        // Of the 198 bytes, the fixed-width fields from the account onward take 152
        // (32+32+6+32+2+32+16), leaving 46 for the device prefix written first; fillLoginCMD
        // leaves the same 46 bytes for the same prefix.
        byte[] buff = new byte[198];
        BytesIO buliter = new BytesIO(buff);
        // devicelType is narrowed to a byte and then widened back to the int parameter; the byte
        // finally written holds the same low 8 bits either way, so 200 still lands as 0xC8.
        fillRegisterCMD(context, phone, (byte) devicelType, deviceToken,
                appVersion, appName, deviceId, buliter);
        // eMac fills the header's address argument and phoneMac is buildDatagram's third argument;
        // both are separate getPhoneMac calls on the SDK singleton.
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        // The header takes the body length, command 0x1109, the caller's seq and EMPTY_BYTES as
        // its last argument, then buildDatagram joins header, body and MAC.
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, REGISTER_CMD_0x1109,
                        1, seq, 0, eMac, EMPTY_BYTES),
                buff, phoneMac);
        return datagram;
    }

    /**
     * Writes the registration body in a fixed order into the caller's builder; the caller's buffer
     * size fixes how much fits, and build0x1101V3 keeps writing after this returns, so the field
     * order here sets where the app ID lands.
     */
    private static void fillRegisterCMD(Context context, Phone phone,
                                        int devicelType, String deviceToken, int appVersion,
                                        String appName, String deviceId, BytesIO buliter) {
        // Node type byte; per the inline note it is always 1.
        buliter.put((byte) 1);// 从server iot之后，统一节点类型都是使用1
        // Device prefix: OS version, two constant bytes 3 and 5, then the app name and version
        // from base helpers; fillLoginCMD and build0x1102V3 repeat this same prefix.
        buliter.put(getOsVersion());
        buliter.put((byte) 3);
        buliter.put((byte) 5);
        buliter.put(getAppName(context));
        buliter.put(getAppVersion(context));
        // The MAC, BSSID and IP arrays are written raw with no width argument, so their lengths
        // shift every later field within the 46-byte prefix.
        buliter.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
        buliter.put(getBssid(context));
        buliter.put(getIp(context));
        buliter.put((byte) devicelType);// 手机类型 0=等待 1=IPhone 2=Android(华为
        // 小米 魅族) 3=Windows 4=黑莓
        buliter.put(phone.getAccount(), 32);
        buliter.put(phone.getPassword(), 32);
        // deviceToken goes into a 6-byte slot, the same width build0x1105 uses for a verification
        // code.
        buliter.put(deviceToken, 6);
        // 32 zero bytes stand in for the verification code field.
        buliter.put(new byte[32], 32); // 验证码
        // The caller's appVersion as 2 bytes, separate from the getAppVersion(context) bytes
        // already in the prefix.
        buliter.put(ByteUtils.intToBytes(appVersion, 2));// version
        // appName goes through ByteUtils.getBytesFromString into 32 bytes, then deviceId takes the
        // final 16.
        buliter.put(ByteUtils.getBytesFromString(appName, 32));// appNameVersion
        buliter.put(deviceId, 16);
    }

    /**
     * 110B 用户注册
     *
     * @param devicelType 1 iPhone 2 android 3 windows 4 黑莓
     */
    public static final byte[] build0x1101V3(Context context, Phone phone,
                                             int devicelType, String deviceToken, int appVersion, int seq,
                                             String appName, String deviceId) {
        // Same log-only checks as build0x1101: nothing is rejected.
        if (phone.getUid() == 0) {
            L.e("", "uid不存在");
        }
        if (phone.getAccount() == null) {
            L.e(TAG, "用户名不存在");
        }
        if (phone.getPassword() == null) {
            L.e(TAG, "密码不存在");
        }
        // 230 bytes: the 198-byte registration body plus 32 bytes for the app ID appended after
        // fillRegisterCMD.
        byte[] buff = new byte[198 + 32];
        BytesIO buliter = new BytesIO(buff);
        fillRegisterCMD(context, phone, (byte) devicelType, deviceToken,
                appVersion, appName, deviceId, buliter);
        // Written after fillRegisterCMD has advanced the builder past the 198-byte registration
        // body, so it lands in the last 32 bytes.
        buliter.put(AppConstant.getAPPID(), 32);// 指uuid

        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        // Same framing as build0x1101 but under command 0x110B.
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, ACCOUNT_CMD_0x110B,
                        1, seq, 0, eMac, EMPTY_BYTES),
                buff, phoneMac);
        return datagram;
    }

    /**
     * 110A 用户登录
     *
     * @param deviceType
     *            手机类型1:IPHONE,2:android
     * @param seq
     *            包序列号
     * @param deviceToken
     *            服务器生成的盐值
     */
    public static final byte[] build0x1102(Context context, Phone phone,
                                           int deviceType, int seq, byte[] deviceToken, String deviceId) {
        // Log-only checks as in the register builders.
        if (phone.getUid() == 0) {
            L.e("", "uid不存在");
        }
        if (phone.getAccount() == null) {
            L.e(TAG, "用户名不存在");
        }
        if (phone.getPassword() == null) {
            L.e(TAG, "密码不存在");
        }
        // 166 bytes: the fixed tail after the device type takes 120 (32 account, 32 hashed
        // password, 4 uid, 4 login time, 32 reserved, 16 device ID), leaving the same 46-byte
        // prefix as registration.
        byte[] buff = new byte[166];
        // fillLoginCMD wraps buff in its own BytesIO, so it writes from offset 0 of this array.
        fillLoginCMD(context, phone, deviceType, deviceToken, deviceId, buff);

        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, LOGIN_CMD_0x110A,
                        1, seq, 0, eMac, EMPTY_BYTES),
                buff, phoneMac);
        return datagram;
    }

    /**
     * Fills the 166-byte login body: the shared device prefix, the account, a salted MD5 of the
     * password, uid, current time, 32 reserved bytes and the device ID.
     */
    private static void fillLoginCMD(Context context, Phone phone,
                                     int deviceType, byte[] deviceToken, String deviceId, byte[] buff) {
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) 1);// 从server iot之后，统一节点类型都是使用1
        buliter.put(getOsVersion());
        buliter.put((byte) 3);
        buliter.put((byte) 5);
        // App name and version bytes from the base helpers, identical to the registration prefix.
        byte[] appNameAndVersons = getAppName(context);
        buliter.put(appNameAndVersons);
        buliter.put(getAppVersion(context));
        buliter.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
        buliter.put(getBssid(context));
        buliter.put(getIp(context));
        buliter.put((byte) deviceType);// 手机类型 0=等待 1=IPhone 2=Android(华为
        // 小米 魅族) 3=Windows 4=黑莓
        buliter.put(phone.getAccount(), 32);// 用户名
        // 用户的密码与服务器给的盐值组合之后MD5加密
        byte[] password = new byte[32];
        // Password field: the salt bytes and the password bytes, encoded with CODE_TYPE, are
        // combined by addCMD, hashed with MD5.MD5Encode, and the resulting string's bytes are
        // copied in; an empty or null password leaves all 32 bytes zero.
        try {
            if (!TextUtils.isEmpty(phone.getPassword())) {
                String resultLocalMD5 = phone.getPassword();
                resultLocalMD5 = MD5.MD5Encode(addCMD(deviceToken,
                        resultLocalMD5.getBytes(CODE_TYPE)));
                byte[] resultLocalARR = (resultLocalMD5).getBytes(CODE_TYPE);
                // Copies at most 32 bytes; a shorter hash string leaves the remaining bytes zero,
                // and a longer one is cut off at 32.
                for (int i = 0; i < password.length
                        && i < resultLocalARR.length; i++) {
                    password[i] = resultLocalARR[i];
                }
            }
        } catch (Exception e1) {
            // Any encoding or hashing failure is only printed; the zero-filled password field is
            // then sent as is.
            e1.printStackTrace();
        }
        buliter.put(password);
        // uid narrowed to a 4-byte int.
        buliter.put((int) phone.getUid()); // userId
        // Current Unix time in whole seconds, narrowed to int.
        buliter.put((int) (System.currentTimeMillis() / 1000)); // loginTime
        // 32 reserved zero bytes between the login time and the device ID.
        buliter.put(new byte[32]);
        buliter.put(deviceId, 16); // deviceId
    }

    /**
     * 110C 用户登录
     *
     * @param deviceType 手机类型1:IPHONE,2:android
     * @param seq 包序列号
     * @param deviceToken 服务器生成的盐值
     */
    public static final byte[] build0x1102V3(Context context, Phone phone,
                                             int deviceType, int seq, byte[] deviceToken, String deviceId) {
        // Same log-only checks as build0x1102.
        if (phone.getUid() == 0) {
            L.e("", "uid不存在");
        }
        if (phone.getAccount() == null) {
            L.e(TAG, "用户名不存在");
        }
        if (phone.getPassword() == null) {
            L.e(TAG, "密码不存在");
        }
        // 198 bytes: the 166-byte login body plus a 32-byte app ID.
        byte[] buff = new byte[166 + 32];
        BytesIO buliter = new BytesIO(buff);
        // Repeats fillLoginCMD's layout inline instead of calling it, so any change to the login
        // body must be made in both places to keep the two commands in step.
        buliter.put((byte) 1);// 从server iot之后，统一节点类型都是使用1
        buliter.put(getOsVersion());
        buliter.put((byte) 3);
        buliter.put((byte) 5);
        byte[] appNameAndVersons = getAppName(context);
        buliter.put(appNameAndVersons);
        buliter.put(getAppVersion(context));
        buliter.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
        buliter.put(getBssid(context));
        buliter.put(getIp(context));
        buliter.put((byte) deviceType);// 手机类型 0=等待 1=IPhone 2=Android(华为
        // 小米 魅族) 3=Windows 4=黑莓
        buliter.put(phone.getAccount(), 32);// 用户名
        // 用户的密码与服务器给的盐值组合之后MD5加密
        byte[] password = new byte[32];
        // Same salted MD5 password derivation as fillLoginCMD: zero field on empty password or on
        // any failure.
        try {
            if (!TextUtils.isEmpty(phone.getPassword())) {
                String resultLocalMD5 = phone.getPassword();
                resultLocalMD5 = MD5.MD5Encode(addCMD(deviceToken,
                        resultLocalMD5.getBytes(CODE_TYPE)));
                byte[] resultLocalARR = (resultLocalMD5).getBytes(CODE_TYPE);
                for (int i = 0; i < password.length
                        && i < resultLocalARR.length; i++) {
                    password[i] = resultLocalARR[i];
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        buliter.put(password);
        buliter.put((int) phone.getUid()); // userId
        buliter.put((int) (System.currentTimeMillis() / 1000)); // loginTime
        buliter.put(new byte[32]);
        buliter.put(deviceId, 16); // deviceId
        // App ID fills the last 32 bytes, after the device ID.
        buliter.put(AppConstant.getAPPID(), 32); // 指uuid

        // Framed under command 0x110C.
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, ACCOUNT_CMD_0x110C,
                        1, seq, 0, eMac, EMPTY_BYTES),
                buff, phoneMac);
        return datagram;
    }

    /**
     * 1103 用户注销
     */
    public static final byte[] build0x1103() {
        // Body is just the 4-byte uid; the header gets sequence 0 and null for both address
        // arguments.
        byte[] buff = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, LOGOUT_CMD_0x1103,
                        1, (byte) 0x00, (byte) 0x00, null,
                        null), buff);
        return datagram;
    }

    /**
     * 1104 用户心跳
     */
    public static final byte[] build0x1104() {
        // Heartbeat has a zero-length body; the uid goes into the header's address argument where
        // other builders pass the phone MAC.
        byte[] datagram = buildDatagram(buildHeader(0, HEART_CMD_0x1104,
                1, (byte) 0x00, (byte) 0x00,
                ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4), null),
                new byte[0]);
        return datagram;
    }

    /**
     * 1105 重置密码
     *
     * @param userType
     *            会员类别1为ogemray；2b端
     * @param oldPassword
     *            旧密码
     * @param newPassword
     *            新密码
     * @param verifyCode
     *            验证码
     */
    public static final byte[] build0x1105(int userType, String oldPassword,
                                           String newPassword, String verifyCode) {
        // 71 bytes = 1 user type + 32 old password + 32 new password + 6 verification code.
        byte[] buff = new byte[71];
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) userType);
        buliter.put(oldPassword, 32);// 旧密码
        buliter.put(newPassword, 32);// 新密码
        buliter.put(verifyCode, 6);// 验证码
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        // The same MAC array serves as both the header address and buildDatagram's third argument.
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, RESET_PWD_CMD_0x1105,
                        1, (byte) 0x00, (byte) 0x00, eMac,
                        EMPTY_BYTES), buff, eMac);
        return datagram;
    }

    /**
     * 110D 重置密码
     *
     * @param userType
     *            会员类别1为ogemray；2b端
     * @param oldPassword
     *            旧密码
     * @param newPassword
     *            新密码
     * @param verifyCode
     *            验证码
     */
    public static final byte[] build0x1105V2(int userType, String oldPassword,
                                             String newPassword, String deviceId, String verifyCode) {
        // 119 bytes: the 71-byte reset body plus a 16-byte device ID and a 32-byte app ID, written
        // in that order.
        byte[] buff = new byte[71 + 16 + 32];
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) userType);
        buliter.put(oldPassword, 32);// 旧密码
        buliter.put(newPassword, 32);// 新密码
        buliter.put(verifyCode, 6);// 验证码
        buliter.put(deviceId, 16);
        buliter.put(AppConstant.getAPPID(), 32); // 指uuid
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, ACCOUNT_CMD_0x110D,
                        1, (byte) 0x00, (byte) 0x00, eMac,
                        EMPTY_BYTES), buff, eMac);
        return datagram;
    }

    /**
     * 1106 获取验证码
     */
    public static final byte[] build0x1106(int codType, int size, int type,
                                           String userName) {
        // 36 bytes, as the inline sum says: code type and code length as single bytes, style as a
        // short, username as 32 bytes.
        byte[] buff = new byte[36];// 1+1+2+32
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) codType);
        buliter.put((byte) size);
        // type is written as a 2-byte short, so it must fit a short.
        buliter.put((short) type);
        buliter.put(userName, 32);
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, GET_VERIFY_CODE_0x1106,
                        1, (byte) 0x00, (byte) 0x00, eMac,
                        EMPTY_BYTES), buff, phoneMac);
        return datagram;
    }

    /**
     * 110E 获取验证码
     *
     * @param codType
     *            验证码类型 (1注册 2找回密码 )
     * @param size
     *            验证码长度
     * @param type
     *            验证码效果(1字母型2纯数字型3数字字母混合型)
     * @param userName
     *            用户名
     */
    public static final byte[] build0x1106V2(int codType,
                                             int size, int type, String userName, String deviceId) {
        // 84 bytes: the 36-byte code request plus a 16-byte device ID and a 32-byte app ID.
        byte[] buff = new byte[36 + 32 + 16];// 1+1+2+32+16+32
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) codType);
        buliter.put((byte) size);
        buliter.put((short) type);
        buliter.put(userName, 32);
        buliter.put(deviceId, 16);
        buliter.put(AppConstant.getAPPID(), 32); // 指uuid
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, ACCOUNT_CMD_0x110E,
                        1, (byte) 0x00, (byte) 0x00, eMac,
                        EMPTY_BYTES), buff, phoneMac);
        return datagram;
    }

    /**
     * 1107 普通用户使用手机号注册或者找回密码，获取验证码
     */
    public static final byte[] build0x1107() {
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] phoneMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        // The phone MAC itself is the body, so the body length is eMac.length.
        byte[] datagram = buildDatagram(buildHeader(eMac.length, CODE_0x1107,
                1, (byte) 0x00, (byte) 0x00, eMac,
                EMPTY_BYTES), eMac, phoneMac);
        return datagram;
    }

    /**
     * 1108 普通用户使用手机号注册或者找回密码，校验验证码
     */
    public static final byte[] build0x1108(int phoneOrMail) {
        // 7 bytes: one phone-or-mail flag byte followed by the raw phone MAC, sized for a 6-byte
        // MAC.
        byte[] buff = new byte[7];
        BytesIO buliter = new BytesIO(buff);
        buliter.put((byte) phoneOrMail);
        buliter.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
        byte[] eMac = SeeTimeSmartSDK.getInstance().getPhoneMac();
        // Logs the MAC in readable form at error level before framing.
        L.e(TAG, "手机mac地址=" + ByteUtils.getMacString(SeeTimeSmartSDK.getInstance().getPhoneMac()));
        // The datagram's third argument is once more the phone MAC, fetched under a different
        // name.
        byte[] deviceTokens = SeeTimeSmartSDK.getInstance().getPhoneMac();
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, CODE_0x1108, 1,
                        (byte) 0x00, (byte) 0x00, eMac, EMPTY_BYTES),
                buff, deviceTokens);
        return datagram;
    }

    /**
     * 获取app相关的信息，比如包名,版本号,app版本,app的名字
     */
    public static final byte[] build0x1F01(byte seq, String UUID, Context context) {
        // uid goes into the header's address argument, not into the body.
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] packageName = getAppName(context);
        byte[] appVision = getAppVersion(context);
        // 18 bytes: after the 8-byte UUID field, 10 bytes remain for the package name and version
        // bytes from the base helpers.
        byte[] buff = new byte[18];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(packageName);// 包名
        buliter.put(appVision);// 版本号
        // UUID goes into an 8-byte field.
        buliter.put(UUID, 8);// 应用标识
        // Sequence comes from the caller's seq byte; this uses the two-argument buildDatagram with
        // no MAC.
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, PHONE_GET_VERSION_CMD_0x1F01,
                        1, seq, (byte) 0x00, uid, null),
                buff);
        return datagram;

    }

    /*--上报设备位置信息--*/
    public static final byte[] build0x1201(int userId, long latitude,
                                           long longitude, String address) {
        // Encoding the address can throw UnsupportedEncodingException, which falls through to the
        // empty-array return.
        try {
            byte[] uid = ByteUtils.intToBytes(userId, 4);
            // Address length is its encoded byte count in DEFAULT_CODE_TYPE, not its character
            // count; if the address encodes to 12 bytes, buff is 34 bytes.
            int addressLength = address
                    .getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            // 22 fixed bytes = 4 uid + 8 latitude + 8 longitude + 2 address length.
            byte[] buff = new byte[22 + addressLength];
            BytesIO buliter = new BytesIO(buff);
            buliter.put(userId); // 用户id
            buliter.put(latitude);
            buliter.put(longitude);
            // Address length is written as a 2-byte short, followed by exactly that many address
            // bytes.
            buliter.put((short) addressLength);// 地址名称
            buliter.put(address, addressLength);
            // null is passed as the header's last argument, with the uid bytes as its address
            // argument.
            byte[] eMac = null;
            byte[] datagram = buildDatagram(
                    buildHeader(buff.length, REPORT_LOCATION_CMD_0x1201,
                            1, (byte) 0x00, (byte) 0x00,
                            uid, eMac), buff);
            return datagram;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A zero-length array signals that the address could not be encoded; no header is built.
        return new byte[0];
    }

    /**
     * 上报用户所用手机的基本信息
     *
     * @param networkTpye
     *            网络类型 ；拨号上网：0 WIFI 1 4G 2
     * @param locationTpye
     *            定位方式;未知：0 GPS定位 1 网络定位 2 离线定位 3
     * @param versionCode
     *            写入协议头的4字节标识
     * @param reportType
     *            上报包类型标识，同时作为包序列号; 包类型0x01： 一般来说客户端启动的时候上报状态 包类型0x02：
     *            客户端每隔一小时上报一次其状态. 包类型0x03：需要知道客户端手机相关信息
     * @param state
     *            运行状态：0 前台 1 后台
     * @param buildInfo
     *            手机配置的信息
     * @param smallCommitID
     *            一般使用gitlab的commitID的前4个字节
     */
    public static final byte[] build0x1202(int networkTpye, int locationTpye,
                                           int versionCode, byte reportType, int state, Date reportTime,
                                           byte[] buildInfo, byte[] smallCommitID) {

        // versionCode fills the 4-byte header slot other builders use for the uid.
        byte[] uid = ByteUtils.intToBytes(versionCode, 4);
        // Body: one state byte, the current time bytes from ByteUtils, a 2-byte length of
        // buildInfo, then buildInfo; a 100-byte buildInfo gives 1 + time bytes + 2 + 100.
        byte[] content = addCMD(new byte[]{(byte) state},
                ByteUtils.getCurrentSecondsBytes(),
                ByteUtils.intToBytes(buildInfo.length, 2), buildInfo);
        // reportType doubles as the header sequence number, as its parameter doc says.
        byte[] datagram = buildDatagram(
                buildHeader(content.length, REPORT_USER_INFO_CMD_0x1202,
                        1, reportType, (byte) 0x00, uid,
                        null), content);
        return datagram;
    }

    /**
     * 上报异常信息
     *
     * @param networkTpye
     *            网络类型 ；拨号上网：0 WIFI 1 4G 2
     * @param locationTpye
     *            定位方式;未知：0 GPS定位 1 网络定位 2 离线定位 3
     * @param versionCode
     *            写入协议头的4字节标识
     * @param reportType
     *            上报包类型标识，同时作为包序列号; 包类型0x01： 一般来说客户端启动的时候上报状态 包类型0x02：
     *            客户端每隔一小时上报一次其状态. 包类型0x03：需要知道客户端手机相关信息
     * @param state
     *            运行状态：0 前台 1 后台
     * @param buildInfo
     *            手机配置的信息
     * @param smallCommitID
     *            一般使用gitlab的commitID的前4个字节
     */
    public static final byte[] build0x1203(int networkTpye, int locationTpye,
                                           int versionCode, byte reportType, int state,
                                           byte[] buildInfo, byte[] smallCommitID) {
        // Same header use of versionCode as build0x1202.
        byte[] uid = ByteUtils.intToBytes(versionCode, 4);
        // Same body as build0x1202: state, current time bytes, 2-byte buildInfo length, buildInfo.
        byte[] content = addCMD(new byte[]{(byte) state},
                ByteUtils.getCurrentSecondsBytes(),
                ByteUtils.intToBytes(buildInfo.length, 2), buildInfo);
        // Only the command code differs from build0x1202.
        byte[] datagram = buildDatagram(
                buildHeader(content.length, REPORT_APP_EXCEPTION_CMD_0x1203,
                        1, reportType, (byte) 0x00, uid,
                        null), content);
        return datagram;
    }

    /**
     * 设备上报
     *
     * @param protocolVersion
     *            作为包序列号写入协议头
     */
    public static final byte[] build0x1204(OgeDeviceOfUser ofUser,
                                           OgeCommonDeviceModel deviceModel, int protocolVersion) {
        // uid for the header address argument.
        byte[] uid = ByteUtils.intToBytes(
                SeeTimeSmartSDK.getInstance().getUid(), 4);
        // Fixed 114-byte body; the encrypted password arrays and the auth code are written raw, so
        // their lengths must fit what remains.
        byte[] buff = new byte[114];
        BytesIO buliter = new BytesIO(buff);
        // uid, device ID, main and sub type bytes, then the reset version as a short.
        buliter.put(SeeTimeSmartSDK.getInstance().getUid()); // 用户id
        buliter.put(deviceModel.getDeviceID());
        buliter.put((byte) deviceModel.getDeviceMainType());
        buliter.put((byte) deviceModel.getDeviceSubType());
        buliter.put((short) deviceModel.getResetVersion());
        L.i(TAG, "1204上报的version=" + deviceModel.getResetVersion());
        // Safety rank and user type, one byte each.
        buliter.put((byte) deviceModel.getSafetyRank());
        buliter.put((byte) ofUser.getUserType());
        // User type 1 sends the AES-encrypted password decoded by AESPaddingUtils; any other type
        // writes a 32-byte placeholder field instead.
        if (ofUser.getUserType() == 1) {// 高级用户使用密码
            buliter.put(AESUtils.encryptAES(AESPaddingUtils.decode(ofUser
                    .getPasswrod())));
        } else {
            buliter.put("", 32);
        }
        // The normal password is always sent, decoded with AESPaddingUtils and then AES-encrypted.
        buliter.put(AESUtils.encryptAES(AESPaddingUtils.decode(ofUser
                .getPasswordNomal())));
        buliter.put(ofUser.getAuthCode());
        // Current time turned into an int by getIntFromDate from the base class.
        buliter.put(getIntFromDate(new Date()));
        // protocolVersion goes into the header sequence slot, as the method doc says.
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, REPORT_0x1204, 1,
                        protocolVersion, (byte) 0x00, uid, null), buff);
        return datagram;
    }

    /**
     * Same body as build0x1201 extended with a device type byte, the 6 bytes of supMac and a
     * 32-byte version string.
     */
    public static final byte[] build0x1205(int userId, long latitude,
                                           long longitude, String address, int deviceType,
                                           String supMac, String version) {
        try {
            byte[] uid = ByteUtils.intToBytes(userId, 4);
            int addressLength = address
                    .getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            // 22 + address bytes + 1 device type + 6 MAC + 32 version; a 12-byte address gives 73.
            byte[] buff = new byte[22 + addressLength + 1 + 6 + 32];
            BytesIO buliter = new BytesIO(buff);
            buliter.put(userId); // 用户id
            buliter.put(latitude);
            buliter.put(longitude);
            buliter.put((short) addressLength);// 地址名称
            buliter.put(address, addressLength);
            buliter.put((byte) deviceType);
            // supMac is parsed by ByteUtils.getMacBytes into the 6 bytes reserved for it.
            buliter.put(ByteUtils.getMacBytes(supMac));
            buliter.put(version, 32);
            byte[] eMac = null;
            byte[] datagram = buildDatagram(
                    buildHeader(buff.length, REPORT_0x1205,
                            1, (byte) 0x00, (byte) 0x00,
                            uid, eMac), buff);
            return datagram;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Zero-length array when the address cannot be encoded.
        return new byte[0];

    }

    /**
     * 1301 授权设备
     *
     * @param serialNum
     *            包序列号
     * @param userType
     *            会员类别1为ogemray；2b端
     * @param nickName
     *            授权用户名称
     * @param size
     *            设备个数
     * @param deviceIDs
     *            设备
     */
    public static final byte[] build0x1301(int serialNum, int userType,
                                           String nickName, int size, int[] deviceIDs) {
        // 38 fixed bytes = 4 uid + 1 user type + 32 nickname + 1 count, then 4 per device; 3
        // devices give 50.
        byte[] buff = new byte[38 + 4 * size];
        BytesIO buliter = new BytesIO(buff, false);
        // uid as the first 4 body bytes, and again as the header address.
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put((byte) userType);
        buliter.put(nickName, 32);
        // Device count is a single byte, so 256 wraps to 0.
        buliter.put((byte) size);
        // Loops over deviceIDs.length, while the buffer holds only size IDs, so size is expected
        // to equal deviceIDs.length.
        for (int i = 0; i < deviceIDs.length; i++) {
            buliter.put(deviceIDs[i]);// 设备id
        }
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_SHARE_DEVICE_CMD_0x1301,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1302
     *
     * @param serialNum
     *            包序列号
     * @param userType
     *            会员id
     * @param size
     *            数量
     * @param authIDs
     *            多个id包含在内的数组
     */
    public static final byte[] build0x1302(int serialNum, int userType,
                                           int size, int[] authIDs) {
        // 9 fixed bytes = 4 uid + 4 userType + 1 count; userType is written as a full int here,
        // unlike the single byte in build0x1301.
        byte[] buff = new byte[9 + 4 * size];
        BytesIO buliter = new BytesIO(buff, false);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put(userType);
        buliter.put((byte) size);
        // As in build0x1301, the buffer fits only size IDs, so size should match authIDs.length.
        for (int i = 0; i < authIDs.length; i++) {
            buliter.put(authIDs[i]);
        }
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_DELETE_BIND_RELATTION_CMD_0x1302,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1303 获取授权用户列表
     *
     * @param serialNum
     *            包序列号
     * @param page
     *            页码
     * @param pageSize
     *            每页数量
     */
    public static final byte[] build0x1303(int serialNum, int page,
                                           int pageSize) {
        // Named eMac but holds the 4-byte uid used as the header address.
        byte[] eMac = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance()
                .getUid(), 4);
        // 6 bytes = 4 uid + 1 page + 1 page size.
        byte[] buff = new byte[6];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        // page and pageSize are narrowed to bytes, so 300 becomes 44.
        buliter.put((byte) page);
        buliter.put((byte) pageSize);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_GET_USER_LIST_CMD_0x1303,
                        1, serialNum, (byte) 0x00, eMac,
                        null), buff);
        return datagram;
    }

    /**
     * 1323 获取授权用户列表（带subtype）
     *
     * @param serialNum
     *            包序列号
     * @param page
     *            页码
     * @param pageSize
     *            每页数量
     */
    public static final byte[] build0x1323(int serialNum, int page,
                                           int pageSize) {
        // Same uid-as-address and 6-byte body as build0x1303; only the command differs.
        byte[] eMac = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance()
                .getUid(), 4);
        byte[] buff = new byte[6];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put((byte) page);
        buliter.put((byte) pageSize);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_GET_USER_LIST_CMD_0x1323,
                        1, serialNum, (byte) 0x00, eMac,
                        null), buff);
        return datagram;
    }

    /**
     * 1304 获取设备含授权用户信息的类型状态列表
     *
     * @param serialNum
     *            包序列号
     * @param page
     *            页码
     * @param pageSize
     *            每页数量
     */
    public static final byte[] build0x1304(int serialNum, int page,
                                           int pageSize) {
        // Same 6-byte uid, page, page size body as build0x1303.
        byte[] buff = new byte[6];
        BytesIO buliter = new BytesIO(buff, false);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put((byte) page);
        buliter.put((byte) pageSize);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1304,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1314 获取设备含授权用户信息的类型状态列表
     *
     * @param serialNum
     *            包序列号
     * @param page
     *            页码
     * @param pageSize
     *            每页数量
     */
    public static final byte[] build0x1314(int serialNum, int page,
                                           int pageSize) {
        // Same body and framing as build0x1304, sent under command 0x1314.
        byte[] buff = new byte[6];
        BytesIO buliter = new BytesIO(buff, false);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put((byte) page);
        buliter.put((byte) pageSize);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1314,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1305 获取设备授权的用户列表
     */
    public static final byte[] build0x1305(int serialNum, int deviceID) {
        // Body is only the 4-byte device ID; the uid appears in the header alone.
        byte[] buff = new byte[4];
        BytesIO buliter = new BytesIO(buff, false);
        buliter.put(deviceID);
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_GET_DEVICE_USER_LIST_0x1305,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1306 删除用户设备
     */
    public static final byte[] build0x1306(int serialNum, int[] authIDs) {
        // No IDs means no datagram: a zero-length array is returned before any header is built.
        if (authIDs.length == 0) {
            return new byte[0];
        }
        // 5 fixed bytes = 4 uid + 1 count, then 4 per ID; 3 IDs give 17.
        byte[] buff = new byte[5 + 4 * (authIDs.length)];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        // Count is one byte, so lists over 255 wrap.
        buliter.put((byte) (authIDs.length));
        for (int i = 0; i < authIDs.length; i++) {
            buliter.put(authIDs[i]);// 授权记录ID
        }
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, AUTH_DELETE_USER_DEVICE_0x1306,
                        1, serialNum, (byte) 0x00,
                        ByteUtils.intToBytes(
                                SeeTimeSmartSDK.getInstance().getUid(), 4),
                        null), buff);
        return datagram;
    }

    /**
     * 1401
     *
     * @param index 服务器记录客户端消息的索引 =0表示最新
     */
    public static final byte[] build0x1401(int index) {
        // uid serves both as the first body part and as the header address.
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);

        // The highest message SID already fetched for this uid, read from OgeUserMessage, as 4
        // bytes.
        byte[] lastMsgSID = ByteUtils.intToBytes(OgeUserMessage
                        .getMaxFetchedSId(SeeTimeSmartSDK.getInstance().getUid()),
                4);
        List<byte[]> contentList = new ArrayList<byte[]>();
        contentList.add(uid);
        contentList.add(lastMsgSID);
        // 0表示最新消息
        contentList.add(new byte[]{(index == 0 ? (byte) 0xff : (byte) index)});
        // index 0 is sent as 0xff, other values as their low byte, so 5 stays 5 but 256 becomes 0,
        // not 0xff; creatBody joins uid, lastMsgSID and this byte in that order.
        byte[] content = creatBody(contentList);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                MSG_GET_USER_MESSAGE_CMD_0x1401, 1,
                (byte) 0x00, (byte) 0x00, uid, EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * Same body as build0x1401, sent under command 0x1411.
     */
    public static final byte[] build0x1411(int index) {
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);

        byte[] lastMsgSID = ByteUtils.intToBytes(OgeUserMessage
                        .getMaxFetchedSId(SeeTimeSmartSDK.getInstance().getUid()),
                4);
        List<byte[]> contentList = new ArrayList<byte[]>();
        contentList.add(uid);
        contentList.add(lastMsgSID);
        // 0表示最新消息
        contentList.add(new byte[]{(index == 0 ? (byte) 0xff : (byte) index)});
        byte[] content = creatBody(contentList);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_MESSAGE_0x01411, 1, (byte) 0x00,
                (byte) 0x00, uid, EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * 1403
     *
     * @param messageSIds
     *            消息id
     * @param result
     *            把服务器推送的消息设置为已读状态
     */
    public static final byte[] build0x1403(int[] messageSIds, int[] result) {
        // A count mismatch is only logged; the loop reads result[i] for every message ID, so a
        // shorter result array throws ArrayIndexOutOfBoundsException and extra results are
        // ignored.
        if (messageSIds.length != result.length) {
            L.e(TAG, "build0x1403 消息的数量与操作结果的数量不一致");
        }
        // 6 fixed bytes = 4 uid + 2 count, then 5 per message (4 ID + 1 result); 3 messages give
        // 21.
        byte[] buff = new byte[6 + 5 * messageSIds.length];
        System.arraycopy(ByteUtils.intToBytes((int) SeeTimeSmartSDK
                .getInstance().getUid(), 4), 0, buff, 0, 4);

        // Copies only the first two of the four bytes ByteUtils produces for the count into
        // offsets 4 and 5.
        System.arraycopy(ByteUtils.intToBytes(messageSIds.length, 4), 0, buff,
                4, 2);

        // step advances 5 per record, so record i starts at 6 + 5i.
        int step = 0;
        for (int i = 0; i < messageSIds.length; i++) {
            System.arraycopy(ByteUtils.intToBytes(messageSIds[i], 4), 0, buff,
                    6 + step, 4);// 消息id
            // Result is one byte right after its message ID.
            System.arraycopy(ByteUtils.intToBytes(result[i], 1), 0, buff,
                    6 + step + 4, 1);
            step += 5;
        }
        byte[] datagram = buildDatagram(buildHeader(buff.length,
                MSG_UPDATE_RESULT_CMD_0x1403, 1,
                (byte) 0x00, (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), buff);
        return datagram;
    }

    /**
     * 1404 删除消息
     *
     * @param messageIds
     *            消息id
     */
    public static final byte[] build0x1404(int[] messageIds) {
        // 6 fixed bytes = 4 uid + 2 count, then 4 per message ID; 2 IDs give 14.
        byte[] buff = new byte[6 + 4 * messageIds.length];
        System.arraycopy(ByteUtils.intToBytes((int) SeeTimeSmartSDK
                .getInstance().getUid(), 4), 0, buff, 0, 4);

        // Count uses the first two of ByteUtils's four bytes, as in build0x1403.
        System.arraycopy(ByteUtils.intToBytes(messageIds.length, 4), 0, buff,
                4, 2);
        int step = 0;
        // Each ID sits at 6 + 4i.
        for (int i = 0; i < messageIds.length; i++) {
            System.arraycopy(ByteUtils.intToBytes(messageIds[i], 4), 0, buff,
                    6 + step, 4);// 消息id
            step += 4;
        }
        byte[] datagram = buildDatagram(
                buildHeader(buff.length, MSG_DELETE_CMD_0x1404,
                        1, (byte) 0x00, (byte) 0x00,
                        ByteUtils.intToBytes(
                                (int) SeeTimeSmartSDK.getInstance().getUid(),
                                4), EMPTY_BYTES), buff);
        return datagram;
    }

    /**
     * 1405
     *
     * @param beginTime
     *            获取历史消息 的时间段开始
     * @param endTime
     *            获取历史消息 的时间段结束
     * @param pageIndex
     *            当前页码
     * @param pageSize
     *            每页的数量
     */
    public static final byte[] build0x1405(int type, int subType, int state,
                                           Date beginTime, Date endTime, int pageIndex, int pageSize) {
        // Body order: uid, type, subType and state as one byte each, begin and end dates, then
        // page index and page size as 2 bytes each.
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] byte_type = ByteUtils.intToBytes(type, 1);
        byte[] subType_type = ByteUtils.intToBytes(subType, 1);
        byte[] state_type = ByteUtils.intToBytes(state, 1);
        // Dates are converted by ByteUtils.getBytesFromDate, whose byte width sets the body
        // length.
        byte[] beginTime_type = ByteUtils.getBytesFromDate(beginTime);
        byte[] endTime_type = ByteUtils.getBytesFromDate(endTime);
        byte[] pageIndex_type = ByteUtils.intToBytes(pageIndex, 2);
        byte[] pageSize_type = ByteUtils.intToBytes(pageSize, 2);
        List<byte[]> contentList = new ArrayList<byte[]>();
        contentList.add(uid);
        contentList.add(byte_type);
        contentList.add(subType_type);
        contentList.add(state_type);
        contentList.add(beginTime_type);
        contentList.add(endTime_type);
        contentList.add(pageIndex_type);
        contentList.add(pageSize_type);
        // creatBody joins the parts in list order, and the header takes the joined length.
        byte[] content = creatBody(contentList);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                MSG_GET_HISTORY_MESSAGE_CMD_0x1405, 1,
                (byte) 0x00, (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * Same body as build0x1405, sent under command 0x1415.
     */
    public static final byte[] build0x1415(int type, int subType, int state,
                                           Date beginTime, Date endTime, int pageIndex, int pageSize) {
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] byte_type = ByteUtils.intToBytes(type, 1);
        byte[] subType_type = ByteUtils.intToBytes(subType, 1);
        byte[] state_type = ByteUtils.intToBytes(state, 1);
        byte[] beginTime_type = ByteUtils.getBytesFromDate(beginTime);
        byte[] endTime_type = ByteUtils.getBytesFromDate(endTime);
        byte[] pageIndex_type = ByteUtils.intToBytes(pageIndex, 2);
        byte[] pageSize_type = ByteUtils.intToBytes(pageSize, 2);
        List<byte[]> contentList = new ArrayList<byte[]>();
        contentList.add(uid);
        contentList.add(byte_type);
        contentList.add(subType_type);
        contentList.add(state_type);
        contentList.add(beginTime_type);
        contentList.add(endTime_type);
        contentList.add(pageIndex_type);
        contentList.add(pageSize_type);
        byte[] content = creatBody(contentList);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_MESSAGE_0x01415, 1, (byte) 0x00,
                (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * 1406
     *
     * @param messageIds
     *            消息id
     */
    public static final byte[] build0x1406(int[] messageIds) {
        // An empty list is only logged; a 6-byte body with count 0 is still built and returned.
        if (messageIds.length == 0) {
            L.e(TAG, "create 0x1406 has no data");
        }
        // 6 fixed bytes = 4 uid + 2 count, then 4 per message ID.
        byte[] buff = new byte[6 + 4 * messageIds.length];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        // Count is written as a short.
        buliter.put((short) (messageIds.length)); // 消息个数
        for (int i = 0; i < messageIds.length; i++) {
            buliter.put(messageIds[i]);
        }
        byte[] datagram = buildDatagram(buildHeader(buff.length,
                MSG_GET_MSG_STATE_0x1406, 1, (byte) 0x00,
                (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), buff);
        return datagram;
    }

    /**
     * 1407
     */
    public static final byte[] build0x1407() {
        // Body is the 4-byte uid, which also goes in the header.
        byte[] buff = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] datagram = buildDatagram(buildHeader(buff.length,
                MSG_GET_MSG_SWITCH_STATE_0x1407, 1,
                (byte) 0x00, (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), buff);
        return datagram;
    }

    /**
     * 1408
     *
     * @param scenes
     *            多个情景id包含在内的数组
     * @param stateValue
     *            情景状态的数组包含在内的数组
     */
    public static final byte[] build0x1408(int[] scenes, int[] stateValue) {
        // 5 fixed bytes = 4 uid + 1 count, then 3 per scene (2 ID + 1 state); 4 scenes give 17.
        byte[] buff = new byte[5 + 3 * scenes.length];
        BytesIO buliter = new BytesIO(buff);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put((byte) (scenes.length));
        for (int i = 0; i < scenes.length; i++) {
            // Scene ID is narrowed to a short; stateValue is read at the same index, so a shorter
            // stateValue array throws.
            buliter.put((short) scenes[i]);
            buliter.put((byte) stateValue[i]);
        }
        byte[] datagram = buildDatagram(buildHeader(buff.length,
                MSG_WRITE_SWITCH_STATE_0x1408, 1,
                (byte) 0x00, (byte) 0x00, ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES), buff);
        return datagram;
    }

    /**
     * 1501 查询情景列表
     */
    public static final byte[] build0x1501(int serialNum) {
        // The 4-byte uid array is itself the body.
        byte[] uid = new byte[4];
        BytesIO buliter = new BytesIO(uid);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] datagram = buildDatagram(buildHeader(uid.length,
                USER_SCENE_0X1501, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), uid);
        return datagram;

    }

    /**
     * 1502 根据id查询情景
     */
    public static final byte[] build0x1502(int serialNum, int SceneID) {
        // 8 bytes = uid + scene ID.
        byte[] content = new byte[8];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(SceneID);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_SCENE_0X1502, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;

    }

    /**
     * 1503 新增情景
     */
    public static final byte[] build0x1503(int serialNum,
                                           OgeUserSceneModel userSceneModel) {
        try {
            // 0x1503 equals USER_SCENE_0X1503; fillScene builds the whole datagram, not just the
            // body.
            byte[] buff = fillScene(serialNum, 0x1503, userSceneModel);
            return buff;
        } catch (Exception e) {
            // Any exception from fillScene, such as an encoding failure or a non-numeric action
            // content, is printed and a zero-length array is returned.
            e.printStackTrace();
        }
        return new byte[0];

    }

    /**
     * 1504 修改情景
     */
    public static final byte[] build0x1504(int serialNum,
                                           OgeUserSceneModel userSceneModel) {
        try {
            // Same as build0x1503 under 0x1504.
            byte[] buff = fillScene(serialNum, 0x1504, userSceneModel);
            return buff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Two passes over the tasks: the first sums the body length, the second writes it, so any
     * field added to one pass must be added to the other. It also edits the caller's task models
     * in place.
     */
    private static byte[] fillScene(int serialNum, int CMD, OgeUserSceneModel userSceneModel)
            throws Exception {
        List<OgeUserSceneTaskModel> taskModels = userSceneModel
                .getOgeUserSceneTaskModels();
        byte[] content = null;
        // 45 fixed bytes: uid 4, name 32, type and icon 1 each, task count 2, leaving 5 for the
        // scene ID and the message flag.
        int length = 45; // 根据结构体长度计算
        for (int i = 0; i < taskModels.size(); i++) {
            OgeUserSceneTaskModel taskModelTemp = taskModels.get(i);
            // 18 per task: five 2-byte fields (delay, action type, and the content, description
            // and state lengths) plus 8 bytes for the task and device IDs.
            length += 18; // 根据结构体长度计算
            // Type 1 content is a single byte; any other type is counted at its encoded byte
            // length.
            if (taskModelTemp.getActionType() == 1) {
                length += 1;
            } else {
                length += taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length; // 根据结构体长度计算
            }
            // Description and state JSON are counted at their encoded byte lengths in
            // DEFAULT_CODE_TYPE.
            length += taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            length += taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE).length;
        }
        // One type-1 task with a 2-byte description and a 2-byte state JSON gives 45 + 18 + 1 + 2
        // + 2 = 68.
        content = new byte[length];
        L.i(TAG, "build" + CMD + "内容长度=" + length);
        BytesIO buliter = new BytesIO(content);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put(userSceneModel.getSceneID());
        buliter.put((byte) userSceneModel.getType());
        buliter.put(userSceneModel.getSceneName(), 32);
        buliter.put((byte) userSceneModel.getIconID());
        buliter.put(userSceneModel.isMsgEnable());
        // Task count as a short, read from the model list again.
        buliter.put((short) userSceneModel.getOgeUserSceneTaskModels().size());
        for (int i = 0; i < taskModels.size(); i++) {
            OgeUserSceneTaskModel taskModelTemp = taskModels.get(i);
            // A negative task ID is reset to 0 on the caller's model, so the change stays after
            // this call.
            if (taskModelTemp.getTaskID() < 0) {
                taskModelTemp.setTaskID(0);
            }
            buliter.put(taskModelTemp.getTaskID());// 在数据库中的id
            buliter.put(taskModelTemp.getDeviceID());// 设备id
            buliter.put((short) taskModelTemp.getDelayTime());
            buliter.put((short) taskModelTemp.getActionType());
            // Type 1 writes length 1 and one parsed byte; empty content is first set to "1" on the
            // model, and non-numeric or out-of-range content makes Byte.parseByte throw.
            if (taskModelTemp.getActionType() == 1) {
                buliter.put((short) 1);
                if (TextUtils.isEmpty(taskModelTemp.getActionContent())) {
                    taskModelTemp.setActionContent("1");
                }
                buliter.put(Byte.parseByte(taskModelTemp.getActionContent()));
            } else if (taskModelTemp.getActionType() == 2) {
                // Type 2 writes a 2-byte length then the encoded content bytes.
                buliter.put((short) taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
                buliter.put(taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            }
            // Description, length-prefixed with a short.
            buliter.put((short) taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            buliter.put(taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            L.e(TAG, "添加或修改情景的actionDesp="
                    + taskModelTemp.getActionDesp());
            // State JSON, length-prefixed with a short, ends each task record.
            buliter.put((short) taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE).length);
            buliter.put(taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE));
        }
        // Sequence from serialNum and the uid as header address, like the other scene builders.
        byte[] datagram = buildDatagram(buildHeader(content.length, CMD,
                1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 1505 删除情景
     */
    public static final byte[] build0x1505(int serialNum, int SceneID) {
        // 8 bytes = uid + scene ID.
        byte[] content = new byte[8];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(SceneID);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_SCENE_0X1505, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 1506 运行情景
     */
    public static final byte[] build0x1506(int serialNum, int SceneID,
                                           int sceneMode) {
        // 12 bytes = uid + scene ID + scene mode, each a 4-byte int.
        byte[] content = new byte[12];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(SceneID);
        bytesIO.put(sceneMode);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_SCENE_0X1506, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 修改某个场景内单个设备的任务
     *
     * @param serialNum
     *            包序列号
     * @param deviceIDs
     *            设备id
     * @param taskState
     *            各设备对应的任务状态
     */
    public static final byte[] build0x1507(int serialNum, int SceneID,
                                           Integer mainDeviceID, Integer[] deviceIDs,
                                           Integer[] taskState) {
        // uid + 两个id + 设备个数 + 每个设备(id + 状态)
        int length = deviceIDs.length * 5 + 4 + 4 + 2 + 2 + 2;
        // Totals 5 per device plus 14 (4 uid + 4 main device + 4 scene + 2 count); 3 devices give
        // 29.
        byte[] content = new byte[length];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        // Main device ID is written before the scene ID; unboxing a null Integer here or in the
        // arrays throws NullPointerException, which is not caught.
        bytesIO.put(mainDeviceID.intValue());
        bytesIO.put(SceneID);
        bytesIO.put((short) (deviceIDs.length));
        for (int i = 0; i < deviceIDs.length; i++) {
            bytesIO.put(deviceIDs[i].intValue());
            // taskState is read at each device index, so it must be at least as long as deviceIDs.
            bytesIO.put((byte) taskState[i].intValue());
        }
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_SCENE_0X1507, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    // ################################群组相关###################################
    /**
     * 1511 查询分组列表
     */
    public static final byte[] build0x1511(int serialNum) {
        // Body is the 4-byte uid.
        byte[] content = new byte[4];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_GROUP_0X1511, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);

        return datagram;
    }

    /**
     * 新增分组1512
     */
    public static final byte[] build0x1512(int serialNum,
                                           OgeUserGroupModel groupModel) {
        // Device IDs are parsed out of the group's stored string by ByteUtils.stringToInts.
        int[] deviceIds = ByteUtils.stringToInts(groupModel.getDeviceIds());
        // 40 fixed bytes = 4 uid + 2 group ID + 32 name + 2 count, then 4 per device; 3 devices
        // give 52.
        int length = +4 + 2 + 32 + 2 + deviceIds.length * 4;
        byte[] content = new byte[length];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        // Group ID is narrowed to a short.
        bytesIO.put((short) groupModel.getGroupId());
        bytesIO.put(groupModel.getGroupName(), 32);
        bytesIO.put((short) deviceIds.length);
        for (int i = 0; i < deviceIds.length; i++) {
            bytesIO.put(deviceIds[i]);
        }
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_GROUP_0X1512, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);

        return datagram;

    }

    /**
     * 修改分组1513
     */
    public static final byte[] build0x1513(int serialNum,
                                           OgeUserGroupModel groupModel) {
        // Same layout as build0x1512; only the command differs.
        int[] deviceIds = ByteUtils.stringToInts(groupModel.getDeviceIds());
        // Same length rule: 40 plus 4 per device.
        int length = +4 + 2 + 32 + 2 + deviceIds.length * 4;
        byte[] content = new byte[length];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put((short) groupModel.getGroupId());
        bytesIO.put(groupModel.getGroupName(), 32);
        bytesIO.put((short) deviceIds.length);
        for (int i = 0; i < deviceIds.length; i++) {
            bytesIO.put(deviceIds[i]);
        }
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_GROUP_0X1513, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);

        return datagram;

    }

    /**
     * 删除分组1514
     */
    public static final byte[] build0x1514(int serialNum,
                                           OgeUserGroupModel groupModel) {
        // 6 bytes = uid + group ID as a short.
        byte[] content = new byte[6];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put((short) groupModel.getGroupId());
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_GROUP_0X1514, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 控制分组1515
     */
    public static final byte[] build0x1515(int serialNum, int groupId,
                                           int operate) {
        // 10 bytes = 4 uid + 4 group ID + 2 operation; the group ID is a full int here, not the
        // short used by build0x1512 to build0x1514.
        byte[] content = new byte[10];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(groupId);
        bytesIO.put((short) operate);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_GROUP_0X1515, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    // ################################自动化相关###################################
    /**
     * 1521 查询自动化列表
     */
    public static final byte[] build0x1521(int serialNum) {
        // Body is the 4-byte uid.
        byte[] content = new byte[4];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_AUTOMATION_0X1521, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);

        return datagram;
    }

    /**
     * 1522 根据id查询自动化
     */
    public static final byte[] build0x1522(int serialNum, int automationID) {
        // 8 bytes = uid + automation ID.
        byte[] content = new byte[8];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(automationID);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_AUTOMATION_0X1522, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 1523 新增自动化
     */
    public static final byte[] build0x1523(int serialNum,
                                           OgeAutomationModel automationModel) {
        try {
            // Literal 0x1523 equals USER_AUTOMATION_0X1523.
            byte[] buff = fillAutomation(serialNum, 0x1523, automationModel);
            return buff;
        } catch (Exception e) {
            // Any exception from fillAutomation yields a zero-length array.
            e.printStackTrace();
        }
        return new byte[0];

    }

    /**
     * 1524 修改自动化
     */
    public static final byte[] build0x1524(int serialNum,
                                           OgeAutomationModel automationModel) {
        try {
            // Same as build0x1523 under 0x1524.
            byte[] buff = fillAutomation(serialNum, 0x1524, automationModel);
            return buff;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * Same two-pass sizing and writing as fillScene, with a condition block before the task list;
     * it logs the model first and also resets negative task IDs on the caller's models.
     */
    private static byte[] fillAutomation(int serialNum, int CMD,
                                         OgeAutomationModel automationModel) throws Exception {
        L.i(TAG, automationModel.toString());
        byte[] content = null;
        // 65 bytes cover the fixed automation fields and every 2-byte length and count prefix
        // except the per-task ones.
        int length = 65; // 根据结构体长度计算
        // Condition type 1 adds one content byte and type 2 adds three (a byte and a short); other
        // types add no content.
        if (automationModel.getConditionType() == 1) {
            length += 1;
        } else if (automationModel.getConditionType() == 2) {
            length += 3;
        }
        // Condition description and state JSON are counted at their encoded byte lengths.
        length += automationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length
                + automationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
        List<OgeAutomationTaskModel> taskModels = automationModel
                .getOgeAutomationTaskModels();
        for (int i = 0; i < taskModels.size(); i++) {
            OgeAutomationTaskModel taskModelTemp = taskModels.get(i);
            // Per-task sizing is the same as in fillScene: 18 bytes plus content, description and
            // state JSON.
            length += 18; // 根据结构体长度计算
            if (taskModelTemp.getActionType() == 1) {
                length += 1;
            } else {
                length += taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length; // 根据结构体长度计算
            }
            length += taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length
                    + taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE).length;
        }
        content = new byte[length];
        BytesIO buliter = new BytesIO(content);
        buliter.put(SeeTimeSmartSDK.getInstance().getUid());
        buliter.put(automationModel.getAutomationID());
        buliter.put(automationModel.getName(), 32);
        // Booleans are written as explicit 1 or 0 bytes.
        buliter.put((byte) (automationModel.isEnable() ? 1 : 0));
        buliter.put((byte) automationModel.getPeriod());
        buliter.put(automationModel.getStartTime());
        buliter.put(automationModel.getEndTime());
        buliter.put((byte) (automationModel.isMsgEnable() ? 1 : 0));
        buliter.put(automationModel.getMainDeviceID());
        // Condition type as a short, followed by the content only for types 1 and 2.
        buliter.put((short) automationModel.getConditionType());
        // Type 1 writes length 1, then Integer.parseInt narrowed to a byte, so "300" is sent as
        // 44.
        if (automationModel.getConditionType() == 1) {
            buliter.put((short) 1);
            buliter.put((byte) Integer.parseInt(automationModel
                    .getConditionContent()));
        } else if (automationModel.getConditionType() == 2) {
            // Type 2 writes length 3 and splits the content on "_": "3_1200" gives byte 3 then
            // short 1200; content without "_" throws ArrayIndexOutOfBoundsException.
            buliter.put((short) 3);
            String[] splite = automationModel.getConditionContent().split("_");
            buliter.put(Byte.parseByte(splite[0]));
            buliter.put(Short.parseShort(splite[1]));
        }
        // Condition description and state JSON, each prefixed with a 2-byte length.
        buliter.put((short) automationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
        buliter.put(automationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
        buliter.put((short) automationModel.getConditionStateJson()
                .getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
        buliter.put(automationModel.getConditionStateJson().getBytes(
                AppConstant.DEFAULT_CODE_TYPE));
        // Task count as a short, logged before the loop.
        buliter.put((short) automationModel.getOgeAutomationTaskModels().size());
        L.e(TAG, "任务个数="
                + (short) automationModel.getOgeAutomationTaskModels().size());
        for (int i = 0; i < taskModels.size(); i++) {
            OgeAutomationTaskModel taskModelTemp = taskModels.get(i);
            // Negative task IDs are reset to 0 on the caller's model, as in fillScene.
            if (taskModelTemp.getTaskID() < 0) {
                taskModelTemp.setTaskID(0);
            }
            buliter.put(taskModelTemp.getTaskID());// 在数据库中的id
            buliter.put(taskModelTemp.getDeviceID());// 设备id
            buliter.put((short) taskModelTemp.getDelayTime());
            buliter.put((short) taskModelTemp.getActionType());
            // Unlike fillScene, empty type-1 content is not replaced with "1", so Byte.parseByte
            // throws and the caller returns an empty array.
            if (taskModelTemp.getActionType() == 1) {
                buliter.put((short) 1);
                buliter.put(Byte.parseByte(taskModelTemp.getActionContent()));
            } else if (taskModelTemp.getActionType() == 2) {
                buliter.put((short) taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
                buliter.put(taskModelTemp.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            }
            // Description and state JSON, length-prefixed, close each task record.
            buliter.put((short) taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            buliter.put(taskModelTemp.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            buliter.put((short) taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE).length);
            buliter.put(taskModelTemp.getActionStateJson().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE));

        }
        byte[] datagram = buildDatagram(buildHeader(content.length, CMD,
                1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 1525 删除自动化
     */
    public static final byte[] build0x1525(int serialNum, int automationID) {
        // 8 bytes = uid + automation ID.
        byte[] content = new byte[8];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(automationID);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                USER_AUTOMATION_0X1525, 1, serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    // ##############################红外转发################################
    public static final byte[] build0x1531(int deviceID) {
        // 8 bytes = uid + device ID.
        byte[] content = new byte[8];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(deviceID);
        // The infrared builders always send sequence 0.
        int serialNum = 0;
        byte[] datagram = buildDatagram(buildHeader(content.length,
                INFRARED_0X1531, 1, (byte) serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    public static final byte[] build0x1532(OgeIRDeviceModel deviceModel) {
        // 160 = 4 uid + 4 device + 4 appliance + 2 type + 4×32 text fields + 4 codeset ID + 14
        // codeset version.
        byte[] content = new byte[160];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(deviceModel.getDeviceID());
        bytesIO.put(deviceModel.getApplianceID());
        bytesIO.put((short) deviceModel.getApplianceType());
        bytesIO.put(deviceModel.getApplianceName(), 32);
        bytesIO.put(deviceModel.getBrandName(), 32);
        bytesIO.put(deviceModel.getApplianceModel(), 32);
        bytesIO.put(deviceModel.getControllerModel(), 32);
        bytesIO.put(deviceModel.getCodesetID());
        // Codeset version goes into a 14-byte field.
        bytesIO.put(deviceModel.getCodeSetVersion(), 14);
        int serialNum = 0;
        byte[] datagram = buildDatagram(buildHeader(content.length,
                INFRARED_0X1532, 1, (byte) serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    public static final byte[] build0x1533(OgeIRDeviceModel deviceModel,
                                           OgeInfraredCodeSet codeset) {
        try {
            // 150 fixed bytes plus the encoded codeset; a 100-byte codeset gives 250.
            int length = 4 + 4 + 4 + 2 + 32 + 32 + 32 + 32 + 2 + 2 + 2 + 2
                    + codeset.getOriginalCodeSet()
                    .getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            byte[] content = new byte[length];
            BytesIO bytesIO = new BytesIO(content);
            bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
            bytesIO.put(deviceModel.getDeviceID());
            bytesIO.put(deviceModel.getApplianceID());
            bytesIO.put((short) deviceModel.getApplianceType());
            bytesIO.put(deviceModel.getApplianceName(), 32);
            bytesIO.put(deviceModel.getBrandName(), 32);
            bytesIO.put(deviceModel.getApplianceModel(), 32);
            bytesIO.put(deviceModel.getControllerModel(), 32);
            // Combination flag, reverse flag and key count, each as a short.
            bytesIO.put((short) codeset.getIsCombinationCode());
            bytesIO.put((short) codeset.getIsReverseCode());
            bytesIO.put((short) codeset.getCodeSetKeyCount());
            // Codeset length as a short, then the codeset bytes.
            bytesIO.put((short) codeset.getOriginalCodeSet().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE).length);
            bytesIO.put(codeset.getOriginalCodeSet().getBytes(
                    AppConstant.DEFAULT_CODE_TYPE));
            byte[] datagram = buildDatagram(buildHeader(content.length,
                    INFRARED_0X1533, 1, (byte) 0, (byte) 0x00,
                    ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                            .getUid(), 4), null), content);
            return datagram;
        } catch (Exception e) {
            // Encoding failures are printed and a zero-length array is returned.
            e.printStackTrace();
        }
        return new byte[0];
    }

    /**
     * 获取所有码库
     */
    public static final byte[] build0x1534(OgeIRDeviceModel deviceModel) {
        // 140 bytes = three 4-byte IDs + four 32-byte text fields.
        byte[] content = new byte[4 + 4 + 4 + 32 + 32 + 32 + 32];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(deviceModel.getDeviceID());
        bytesIO.put(deviceModel.getApplianceID());
        bytesIO.put(deviceModel.getApplianceName(), 32);
        bytesIO.put(deviceModel.getBrandName(), 32);
        bytesIO.put(deviceModel.getApplianceModel(), 32);
        bytesIO.put(deviceModel.getControllerModel(), 32);
        int serialNum = 0;
        byte[] datagram = buildDatagram(buildHeader(content.length,
                INFRARED_0X1534, 1, (byte) serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    /**
     * 获取一个码库里面所有的按键
     */
    public static final byte[] build0x1535(OgeIRDeviceModel deviceModel,
                                           OgeInfraredCodeSet codeSet) {
        try {
            // 24 fixed bytes (four ints and four shorts) plus the encoded codeset.
            int length = 4 + 4 + 4 + 4 + 2 + 2 + 2 + 2 + codeSet.getOriginalCodeSet()
                    .getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            byte[] content = new byte[length];
            BytesIO bytesIO = new BytesIO(content);
            bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
            bytesIO.put(deviceModel.getDeviceID());
            bytesIO.put(deviceModel.getApplianceID());
            // Codeset ID comes from the codeset object, not from deviceModel as in build0x1532.
            bytesIO.put(codeSet.getCodeSetID());
            bytesIO.put((short) codeSet.getIsCombinationCode());
            bytesIO.put((short) codeSet.getIsReverseCode());
            bytesIO.put((short) codeSet.getCodeSetKeyCount());
            bytesIO.put((short) codeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
            bytesIO.put(codeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE));
            int serialNum = 0;
            byte[] datagram = buildDatagram(buildHeader(content.length,
                    INFRARED_0X1535, 1, (byte) serialNum, (byte) 0x00,
                    ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                            .getUid(), 4), null), content);
            return datagram;
        } catch (Exception e) {
            // Encoding failures give a zero-length array.
            e.printStackTrace();
        }
        return new byte[0];

    }

    public static final byte[] build0x1536(OgeIRDeviceModel deviceModel) {
        // 12 bytes = uid, device ID, appliance ID.
        byte[] content = new byte[4 + 4 + 4];
        BytesIO bytesIO = new BytesIO(content);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(deviceModel.getDeviceID());
        bytesIO.put(deviceModel.getApplianceID());
        int serialNum = 0;
        byte[] datagram = buildDatagram(buildHeader(content.length,
                INFRARED_0X1536, 1, (byte) serialNum, (byte) 0x00,
                ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                        .getUid(), 4), null), content);
        return datagram;
    }

    // ################################配置文件操作################################
    /**
     * 0x005E 拉取一个配置文件
     *
     * @param seq
     *            包序列号
     * @param configKey
     *            配置文件名字，"QUERY_CONFIG_ALL"表示全部
     */
    public static final byte[] build0x005E(byte seq, String configKey) {
        // uid for the header address; the body builds its own copy.
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] bytesConfigKey;
        // A null key returns a zero-length array before anything else is built.
        if (configKey == null) {
            L.e(TAG, "buildQueryConfigCMD  configKey is null");
            return new byte[0];
        }
        // "QUERY_CONFIG_ALL" is sent as 20 zero bytes; any other key goes through getStringBytes
        // into 20 bytes.
        if (!"QUERY_CONFIG_ALL".equals(configKey)) {
            bytesConfigKey = getStringBytes(configKey, 20);
        } else {
            bytesConfigKey = new byte[20];
        }
        // Body is 24 bytes: uid followed by the 20-byte key.
        byte[] content = addCMD(ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                bytesConfigKey);
        // QUERY_CONFIG_CMD is 94, which is 0x5E.
        byte[] datagram = buildDatagram(buildHeader(content.length,
                QUERY_CONFIG_CMD, 1, seq, (byte) 0x00, uid,
                EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * 0x005F 上传一个配置文件
     *
     * @param seq
     *            包序列号
     * @param configVersion
     *            配置文件的版本
     * @param configKey
     *            配置文件名字
     * @param content
     *            配置文件内容
     */
    public static final byte[] build0x005F(byte seq, int configVersion,
                                           String configKey, Date updateTime, byte[] content) {
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] bytesConfigKey;
        // Key into a 20-byte field.
        bytesConfigKey = getStringBytes(configKey, 20);
        // The 4-byte version field is the current Unix time in seconds; configVersion is written
        // separately as 2 bytes.
        byte[] version = ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000), 4);
        // Length of the caller's content is taken before the parameter is reassigned to the full
        // body.
        byte[] contentLength = ByteUtils.intToBytes(content.length, 4);
        // Body order: uid, app name bytes from the context-free getAppName, 2-byte configVersion,
        // 20-byte key, 4-byte time, 4-byte length, then the content.
        content = addCMD(
                ByteUtils.intToBytes(
                        (int) SeeTimeSmartSDK.getInstance().getUid(), 4),
                getAppName(), ByteUtils.intToBytes(configVersion, 2),
                bytesConfigKey, version, contentLength, content);
        // Header length is the assembled body's length, not the original content's.
        byte[] datagram = buildDatagram(buildHeader(content.length,
                UPLOAD_CONFIG_CMD, 1, seq, (byte) 0x00,
                uid, EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * 0x0060 设备下载一个配置文件
     *
     * @param seq
     *            包序列号
     * @param configKey
     *            配置文件名字
     */
    public static final byte[] build0x0060(byte seq, String configKey) {
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        byte[] bytesConfigKey;
        // Same 20-byte key encoding as build0x005E, without the QUERY_CONFIG_ALL case.
        bytesConfigKey = getStringBytes(configKey, 20);

        // Body is 24 bytes: uid + key.
        byte[] content = addCMD(ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4), bytesConfigKey);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                DOWNLOAD_CONFIG_CMD, 1, seq, (byte) 0x00, uid,
                EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * 0x0061 设备删除一个配置文件
     *
     * @param seq
     *            包序列号
     * @param configKey
     *            配置文件名字
     */
    public static final byte[] build0x0061(byte seq, String configKey) {
        byte[] uid = ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance()
                .getUid(), 4);
        byte[] bytesConfigKey;
        // Same 24-byte uid + key body as build0x0060, under the delete command (97, which is
        // 0x61).
        bytesConfigKey = getStringBytes(configKey, 20);
        byte[] content = addCMD(ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4), bytesConfigKey);
        byte[] datagram = buildDatagram(buildHeader(content.length,
                DELETE_CONFIG_CMD, 1, seq, (byte) 0x00, uid,
                EMPTY_BYTES), content);
        return datagram;
    }

    /**
     * Body has four sections in order: a 2-byte code count, each code as 2 bytes, each file's
     * length as 2 bytes, then each file's bytes.
     */
    public static byte[] build0x1E02(ArrayList<Integer> arrayList,
                                     byte[] appUUID, Activity activity, Phone phone) {
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        ArrayList<Integer> newList = new ArrayList<Integer>();
        // getCodeList's result, not the caller's list, drives every section below.
        newList = getCodeList(arrayList);
        ArrayList<Byte> list = new ArrayList<Byte>();
        // 类别数
        byte[] typeCountARR = ByteUtils.intToBytes(newList.size(), 2);
        // The count's two bytes are added one at a time to the boxed byte list.
        list.add(typeCountARR[0]);
        list.add(ByteUtils.intToBytes(newList.size(), 2)[1]);

        // 各类别所对应的配置文件
        for (Integer index : newList) {
            // Each code as 2 bytes, in list order.
            list.add(ByteUtils.intToBytes(index, 2)[0]);
            list.add(ByteUtils.intToBytes(index, 2)[1]);
        }
        // 各配置文件对应的长度
        for (Integer index : newList) {
            // getDateByCode is called once here for the length and again below for the data, so
            // both calls must return arrays of the same length.
            typeCountARR = ByteUtils.intToBytes(
                    getDateByCode(index, activity, phone).length, 2);
            list.add(typeCountARR[0]);
            list.add(typeCountARR[1]);
        }
        // 配置文件
        for (Integer index : newList) {
            // Data bytes follow in the same code order as the lengths.
            typeCountARR = getDateByCode(index, activity, phone);
            for (int i = 0; i < typeCountARR.length; i++) {
                list.add(typeCountARR[i]);
            }
        }
        // 包长度
        byte[] content = new byte[list.size()];
        // Unboxes the list into the body; 2 codes with files of 10 and 5 bytes give 2 + 4 + 4 + 15
        // = 25.
        for (int i = 0; i < content.length; i++) {
            content[i] = list.get(i);
        }

        // Passes 2 as the third header argument where most builders pass 1.
        byte[] datagram = buildDatagram(buildHeader(content.length,
                S_READ_CONFIG_CMD_0x1E02, 2, (byte) 0x00,
                (byte) 0x00, uid, EMPTY_BYTES), content);
        return datagram;

    }

    /**
     * 构造没有其他数据的命令
     */
    public static final byte[] buildNullCMD(int cmd, short hexProtocolVersion) {
        // uid as the header address.
        byte[] uid = ByteUtils.intToBytes(
                (int) SeeTimeSmartSDK.getInstance().getUid(), 4);
        // Zero-length body framed with the buildHeader overload that also takes
        // hexProtocolVersion, with 2 as the third argument.
        byte[] datagram = buildDatagram(buildHeader(0, cmd,
                2, (byte) 0x00, (byte) 0x00, uid, EMPTY_BYTES,
                hexProtocolVersion),
                new byte[0]);
        return datagram;
    }
}
