/*
 * Builds the byte datagrams the app sends to its server: register, login, logout, heartbeat,
 * password reset and verification codes, reports, device sharing and unbinding, message fetch and
 * acknowledgement, scenes, groups, automations, infrared remotes, config keys and hardware-state
 * reports. Each builder sizes a body array and fills it in wire order, through a BytesIO cursor,
 * addCMD or creatBody joins, or direct array copies, then frames it with an inherited header
 * builder and buildDatagram. Most builders read the SeeTimeSmartSDK singleton for the uid, phone
 * MAC or session id, so that state has to be set before they are called. The _2_50 and _250
 * variants AES-pad the body with AESPaddingUtils before framing and use buildHeader2 with the
 * session id. The V2 and V3 variants append a 32-byte application id and send the 0x110B–0x110E
 * codes.
 */
package com.dalvevio.data.assembly;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bean.FanActionState;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeDeviceOfUser;
import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;
import com.dalvevio.data.model.OgeSwitchReviseModel;
import com.dalvevio.data.model.OgeUserGroupModel;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;
import com.dalvevio.data.model.Phone;
import com.dalvevio.smartconfig4.Config;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * All builders are static and call helpers that this class does not declare and does not import
 * statically, so they come from AbstractDatagramFactory: buildHeader, buildHeader2, buildDatagram,
 * addCMD, creatBody, getStringBytes, EMPTY_BYTES, CODE_TYPE and the device facts such as
 * getOsVersion, getAppName, getAppVersion, getBssid and getIp.
 */
public class ServerDatagramFactory extends AbstractDatagramFactory {

	public static final String TAG = "ServerDatagramFactory";
	/** 手机注册号 */
	public static final short REGISTER_CMD_0x1101 = 0x1101;
	/** 手机登陆命令 */
	public static final short LOGIN_CMD_0x1102 = 0x1102;
	/** 手机退出登陆号 */
	public static final short LOGOUT_CMD_0x1103 = 0x1103;
	/** 心跳数据包(只需要包头，没有body) */
	public static final short HEART_CMD_0x1104 = 0x1104;
	/** 重设密码 */
	public static final short RESET_PWD_CMD_0x1105 = 0x1105;
	/** 获取注册或者重置密码的验证码 */
	public static final short GET_VERIFY_CODE_0x1106 = 0x1106;
	/** 获得手机的md5地址 */
	public static final short CODE_0x1107 = 0x1107;
	/** 手机登陆时验证码 */
	public static final short CODE_0x1108 = 0x1108;
	/** 获取APP更新的URL */
	public static final short PHONE_GET_VERSION_CMD_0x1F01 = 0x1F01;
	/**
	 * API新版本
	 */
	/** 手机注册号 */
	public static final short REGISTER_CMD_0x1109 = 0x1109;
	/** 手机登陆命令 */
	public static final short LOGIN_CMD_0x110A = 0x110A;

	/**
	 * Account commands sent by the newer builders: build0x1101V3 sends 0x110B, build0x1102V3 sends
	 * 0x110C, build0x1105V2 sends 0x110D, build0x1106V2 sends 0x110E, and build0x110F sends
	 * 0x110F.
	 */
	public static final short ACCOUNT_CMD_0x110C = 0x110C;
	public static final short ACCOUNT_CMD_0x110B = 0x110B;
	public static final short ACCOUNT_CMD_0x110D = 0x110D;
	public static final short ACCOUNT_CMD_0x110E = 0x110E;
	public static final short ACCOUNT_CMD_0x110F = 0x110F;

	/**
	 * Command code for the location report built by build0x1201.
	 */
	public static final short REPORT_LOCATION_CMD_0x1201 = 0x1201;

	/** 终端用户登录相关信息的上报 */
	public static final short REPORT_USER_INFO_CMD_0x1202 = 0x1202;
	/** 异常日志上报 */
	public static final short REPORT_APP_EXCEPTION_CMD_0x1203 = 0x1203;

	/** 添加设备的自定义配置信息 */
	public static final short REPORT_0x1204 = 0x1204;
	/** 获取设备配置信息 */
	public static final short REPORT_0x1205 = 0x1205;

	/** 为用户增加设备 */
	public static final short AUTH_SHARE_DEVICE_CMD_0x1301 = 0x1301;
	/** 解除用户绑定的设备 */
	public static final short AUTH_DELETE_BIND_RELATTION_CMD_0x1302 = 0x1302;
	/** 获取用户设备权限列表 */
	public static final short AUTH_GET_USER_LIST_CMD_0x1303 = 0x1303;
	/** 获取设备下的管理员和普通用户列表 */
	public static final short AUTH_GET_DEVICE_USER_LIST_0x1305 = 0x1305;
	/** 删除用户设备 */
	public static final short AUTH_DELETE_USER_DEVICE_0x1306 = 0x1306;
	/** 删除用户设备 */
	public static final short AUTH_DELETE_USER_DEVICE_0x1307 = 0x1307;

	/**
	 * Command code for build0x1304, which shares its 6-byte body (uid, get type, talk id) with
	 * 0x1303, 0x1314 and 0x1333.
	 */
	public static final short AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1304 = 0x1304;

	/** 获取设备状态列表 */
	public static final short AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1314 = 0x1314;

	/** 获取用户拥有管理员权限的设备列表 */
	public static final short AUTH_GET_USER_LIST_CMD_0x1323 = 0x1323;
	/** 获取用户拥有管理员权限的设备列表 */
	public static final short AUTH_GET_USER_LIST_CMD_0x1333 = 0x1333;

	/** 用户消息推送包，需要回复0x1403 */
	public static final short USER_MESSAGE_0x01411 = 0x1411;
	/**
	 * This constant has the same value as MSG_GET_HISTORY_MESSAGE_CMD_0x1415, and
	 * USER_MESSAGE_0x01411 has the same value as MSG_GET_USER_MESSAGE_CMD_0x1411. Each pair
	 * therefore cannot serve as two separate case labels in one switch. The builders below send
	 * only the MSG_ names.
	 */
	public static final short USER_MESSAGE_0x01415 = 0x1415;

	/** 获取普通消息，需要回复0x1403 */
	public static final short MSG_GET_USER_MESSAGE_CMD_0x1401 = 0x1401;
	/** 获取历史消息，需要回复0x1403 */
	public static final short MSG_GET_USER_MESSAGE_CMD_0x1411 = 0x1411;

	/** 服务器推送消息，已经有改变的消息或最新的消息，不需要回复，客户端需要主动去获取消息 */
	public static final short MSG_SERVER_PUSH_MESSAGE_CMD_0x1402 = 0x1402;

	/** APP响应收到消息后，需要回复服务器 */
	public static final short MSG_UPDATE_RESULT_CMD_0x1403 = 0x1403;
	/** APP请求删除已收到的消息 */
	public static final short MSG_DELETE_CMD_0x1404 = 0x1404;
	/** APP主动获取消息，直接传REQ */
	public static final short MSG_GET_HISTORY_MESSAGE_CMD_0x1405 = 0x1405;

	/** APP主动获取消息，直接传REQ */
	public static final short MSG_GET_HISTORY_MESSAGE_CMD_0x1415 = 0x1415;

	/** APP请求获取消息当前需要开启的消息 */
	public static final short MSG_GET_MSG_STATE_0x1406 = 0x1406;
	/** APP请求获取消息持续开关的状态 */
	public static final short MSG_GET_MSG_SWITCH_STATE_0x1407 = 0x1407;
	/** APP写入消息中持续开关的状态 */
	public static final short MSG_WRITE_SWITCH_STATE_0x1408 = 0x1408;

	/**
	 * Scene commands. build0x1501 to build0x1507 each send the matching code, and 0x1503 and
	 * 0x1504 share the body built by fillScene.
	 */
	public static final short USER_SCENE_0X1501 = 0x1501;
	public static final short USER_SCENE_0X1502 = 0x1502;
	public static final short USER_SCENE_0X1503 = 0x1503;
	public static final short USER_SCENE_0X1504 = 0x1504;
	public static final short USER_SCENE_0X1505 = 0x1505;
	public static final short USER_SCENE_0X1506 = 0x1506;
	public static final short USER_SCENE_0X1507 = 0x1507;

	/**
	 * Group commands sent by build0x1511 to build0x1515. 0x1512 and 0x1513 carry the same body
	 * layout.
	 */
	public static final short USER_GROUP_0X1511 = 0x1511;
	public static final short USER_GROUP_0X1512 = 0x1512;
	public static final short USER_GROUP_0X1513 = 0x1513;
	public static final short USER_GROUP_0X1514 = 0x1514;
	public static final short USER_GROUP_0X1515 = 0x1515;

	/**
	 * Automation commands. 0x1523 and 0x1524 share the body built by fillAutomation.
	 */
	public static final short USER_AUTOMATION_0X1521 = 0x1521;
	public static final short USER_AUTOMATION_0X1522 = 0x1522;
	public static final short USER_AUTOMATION_0X1523 = 0x1523;
	public static final short USER_AUTOMATION_0X1524 = 0x1524;
	public static final short USER_AUTOMATION_0X1525 = 0x1525;
	public static final short USER_AUTOMATION_0X1526 = 0x1526;

	/**
	 * Infrared remote commands used by build0x1531 to build0x1536.
	 */
	public static final short INFRARED_0X1531 = 0x1531;
	public static final short INFRARED_0X1532 = 0x1532;
	public static final short INFRARED_0X1533 = 0x1533;
	public static final short INFRARED_0X1534 = 0x1534;
	public static final short INFRARED_0X1535 = 0x1535;
	public static final short INFRARED_0X1536 = 0x1536;

	/**
	 * Remote list fetch (0x1541) and appliance name revision (0x1542).
	 */
	public static final short INFRARED_0X1541 = 0x1541;
	public static final short INFRARED_0X1542 = 0x1542;

	/**
	 * Config-key commands for query, upload, read and delete. Each body starts with the uid,
	 * followed by a 20-byte key field.
	 */
	public static final short QUERY_CONFIG_CMD = 0x005E;
	public static final short UPLOAD_CONFIG_CMD = 0x005F;
	public static final short DOWNLOAD_CONFIG_CMD = 0x0060;
	public static final short DELETE_CONFIG_CMD = 0x0061;

	public static final short S_WRITE_CONFIG_CMD_0x1E01 = 0x1E01;

	/**
	 * Command code for build0x1E02. Its header passes 2 in the slot where most other builders pass
	 * 1.
	 */
	public static final short S_READ_CONFIG_CMD_0x1E02 = 0x1E02;

	/** 获取密码方式：获取注册验证码（正常方式） */
	public static final byte GET_GODE_TYPE_REGISETER = 0x01;
	/** 获取密码方式：获取重设密码码 */
	public static final byte GET_GODE_TYPE_REST_PWD = 0x02;

	/** 注册用户 */
	public static final byte[] build0x1101(Context context, Phone user, int sex, String token, int flag, int sequence, String deviceName,String appToken) {

		// These checks only log. The packet is still built from whatever the Phone holds, so
		// missing values are not rejected here.
		if (user.getUid() == 0) {
			L.e("", "uid不存在");
		}
		if (user.getAccount() == null) {
			L.e(TAG, "用户名不存在");
		}
		if (user.getPassword() == null) {
			L.e(TAG, "密码不存在");
		}
		// Fixed 198-byte body. fillRegisterCMD writes every field in order. build0x1101V3 reuses
		// the same fill with a 230-byte array and appends 32 more bytes.
		byte[] registerData = new byte[198];
		// The cast to byte and widening back to int keeps the low byte. For example, 200 becomes
		// -56 and is written again as 0xC8, so the wire value matches the caller's low byte.
		fillRegisterCMD(context, user, (byte) sex, token, flag, deviceName, appToken, new BytesIO(registerData));
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		// The phone MAC serves both as the header sender field and as the key argument of
		// buildDatagram. It is fetched once for each role.
		byte key[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		// The header carries REGISTER_CMD_0x1109, the body length, the caller's sequence and
		// EMPTY_BYTES as the last field.
		return buildDatagram(buildHeader(registerData.length, REGISTER_CMD_0x1109, 1, sequence, 0, sendMac, EMPTY_BYTES), registerData, key);
	}

	/** 注册用户 */
	private static void fillRegisterCMD(Context context, Phone user, int sex, String token, int flag, String deviceName, String appToken, BytesIO put) {
		// 协议版本
		put.put((byte) 1);
		// 手机系统版本
		put.put(getOsVersion());
		// 渠道号
		put.put((byte) 0x3);
		// 系统类型（安卓为5 苹果为4）
		put.put((byte) 0x5);
		// APP名称
		put.put(getAppName(context));
		// APP版本号
		put.put(getAppVersion(context));
		// 发送方MAC地址
		put.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
		// 路由器的 MAC地址
		put.put(getBssid(context));
		// 手机的 IP 地址
		put.put(getIp(context));
		// 性别（0=未选择,1=男性 2=女性）
		put.put((byte) sex);
		// 用户名
		put.put(user.getAccount(), 32);
		// MD5之后的密码
		put.put(user.getPassword(), 32);
		// 验证码
		put.put(token, 6);
		// 随机数
		byte bs[] = new byte[32];
		// The 32-byte field after the verification code comes from a freshly allocated array, so
		// it is always sent as zeros.
		put.put(bs, 32);

		// The flag takes two bytes from ByteUtils.intToBytes. The device name becomes a 32-byte
		// field through getBytesFromString.
		put.put(ByteUtils.intToBytes(flag, 2));
		put.put(ByteUtils.getBytesFromString(deviceName, 32));

		// appToken fills a 16-byte field and is the last field written here. A caller that passes
		// its own BytesIO continues writing from this position.
		put.put(appToken, 16);
	}

	public static final byte[] build0x1101V3(Context context, Phone user, int sex, String token, int flag, int sequence, String deviceName,String appToken) {

		// These checks only log, as in build0x1101, and building continues.
		if (user.getUid() == 0) {
			L.e("", "uid不存在");
		}
		if (user.getAccount() == null) {
			L.e(TAG, "用户名不存在");
		}
		if (user.getPassword() == null) {
			L.e(TAG, "密码不存在");
		}
		// 230 bytes: the 198 written by fillRegisterCMD plus the 32-byte application id written
		// after it.
		byte[] registerData = new byte[230];
		BytesIO put = new BytesIO(registerData);
		// The local BytesIO is passed in, so its cursor has advanced past the app token when the
		// call returns. That lets the APPID land directly after it rather than at offset 0.
		fillRegisterCMD(context, user, (byte) sex, token, flag, deviceName, appToken, put);
		put.put(AppConstant.getAPPID(), 32);
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte key[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(registerData.length, ACCOUNT_CMD_0x110B, 1, sequence, 0, sendMac, EMPTY_BYTES), registerData, key);
	}

	public static byte[] build0x1101_2_50(Context context, Phone p, String appToken) {
		if (p.getUid() == 0) {
			L.e("", "uid不存在");
		}
		if (p.getAccount() == null) {
			L.e(TAG, "用户名不存在");
		}
		if (p.getPassword() == null) {
			L.e(TAG, "密码不存在");
		}
		// 182-byte 2.50 register body. Unlike fillRegisterCMD, it fixes channel 2, system type 50
		// and the sex byte to 3, and sends zeros for the verification code.
		byte[] content = new byte[182];
		BytesIO bytesIO = new BytesIO(content);

		// 协议版本
		bytesIO.put((byte) 1);
		// 手机系统版本
		bytesIO.put(getOsVersion());
		// 渠道号
		bytesIO.put((byte) 2);
		// 系统类型
		bytesIO.put((byte) 50);
		// APP名称
		bytesIO.put(getAppName(context));
		// APP版本号
		bytesIO.put(getAppVersion(context));
		// app和手机之间交流的mac
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		// The same MAC array is later copied into the key and passed as the header sender.
		bytesIO.put(mac);
		// 路由器的 MAC地址
		bytesIO.put(getBssid(context));
		// 手机的 IP 地址
		bytesIO.put(getIp(context));
		// 性别（0=未选择,1=男性 2=女性）
		bytesIO.put((byte) 3);
		// 用户名
		bytesIO.put(p.getAccount(), 32);
		// MD5之后的密码
		bytesIO.put(p.getPassword(), 32);
		// 验证码
		bytesIO.put(new byte[6], 6);
		// 随机数
		byte bs[] = new byte[32];
		// The zeroed 32-byte and 2-byte fields sit where fillRegisterCMD writes its random field
		// and its flag.
		bytesIO.put(bs, 32);
		bytesIO.put(new byte[2], 2);

		// app token
		bytesIO.put(appToken, 32);

		// The key is the MAC copied into the front of a zeroed 32-byte array, so every byte past
		// the MAC length stays zero.
		byte[] key = new byte[32];
		System.arraycopy(mac, 0, key, 0, mac.length);
		// The body is AES-padded before framing, so the header length is the encoded length, not
		// 182.
		byte[] encode = AESPaddingUtils.encode(content);
		// buildHeader2 returns raw bytes and takes the SDK session id. The arguments 52, 1 and
		// 0x01 recur in every buildHeader2 call in this class.
		encode = buildDatagram(
				buildHeader2(encode.length, REGISTER_CMD_0x1101, SeeTimeSmartSDK.getInstance().getSessionId(),
						52, 1, 0, 0x01, mac, EMPTY_BYTES), encode, key);
		return encode;
	}

	/** 用户登陆 */
	public static final byte[] build0x1102(Context context, Phone user, int flag, int sequence, byte[] seedCode, String appToken) {

		// Logging-only checks. The packet is built regardless.
		if (user.getUid() == 0) {
			L.e("", "uid不存在");
		}
		if (user.getAccount() == null) {
			L.e(TAG, "用户名不存在");
		}
		if (user.getPassword() == null) {
			L.e(TAG, "密码不存在");
		}
		// 166-byte body filled by fillLoginCMD. build0x1102V3 writes the same fields inline plus
		// 32 bytes of application id.
		byte[] registerData = new byte[166];
		// flag is narrowed to a byte here and written as one byte in the position that the
		// register layout uses for sex.
		fillLoginCMD(context, user, (byte) flag, seedCode, appToken, registerData);
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte key[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(registerData.length, LOGIN_CMD_0x110A, 1, sequence, 0, sendMac, EMPTY_BYTES), registerData, key);
	}

	private static void fillLoginCMD(Context context, Phone user, int flag, byte[] seedCode, String appToken, byte[] registerData) {
		// Wraps the caller's array, so the fields go in wire order from offset 0 and the caller
		// sees the result without a return value.
		BytesIO put = new BytesIO(registerData);

		// 协议版本
		put.put((byte) 1);
		// 手机系统版本
		put.put(getOsVersion());
		// 渠道号
		put.put((byte) 0x3);
		// 系统类型（安卓为5 苹果为4）
		put.put((byte) 0x5);
		// APP名称
		put.put(getAppName(context));
		// APP版本号
		put.put(getAppVersion(context));
		// 发送方MAC地址
		put.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
		// 路由器的 MAC地址
		put.put(getBssid(context));
		// 手机的 IP 地址
		put.put(getIp(context));
		// The login flag occupies the single byte that the register layout uses for sex.
		put.put((byte) flag);
		// 用户名
		put.put(user.getAccount(), 32);

		// 种子码与密码拼接后取MD5
		byte[] md5Test = new byte[32];
		// The password field is MD5.MD5Encode over the seedCode bytes followed by the password
		// bytes in CODE_TYPE. The String result is turned back into bytes and copied into a zeroed
		// 32-byte field.
		try {
			// An empty or null password leaves 32 zeros. Any exception during encoding or hashing
			// is printed, and the field then keeps zeros or whatever was already copied.
			if (!TextUtils.isEmpty(user.getPassword())) {
				byte[] md5PwdBytes = MD5.MD5Encode(addCMD(seedCode, user.getPassword().getBytes(CODE_TYPE)))
						.getBytes(CODE_TYPE);
				int temP = 0;
				// At most 32 bytes are copied. A 32-character digest fills the field exactly,
				// while a 20-character one would leave 12 trailing zeros.
				for (int i = 0; i < 32; i++) {
					if (temP >= md5PwdBytes.length) {
						break;
					}
					md5Test[i] = md5PwdBytes[temP];
					temP++;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		put.put(md5Test);

		// The uid is narrowed to int. The next field is the current Unix time in seconds, also
		// truncated to an int.
		put.put((int) user.getUid());

		put.put((int) (System.currentTimeMillis() / 1000));

		// 32 zero bytes, then appToken in a 16-byte field, complete the 166-byte layout.
		put.put(new byte[32]);

		put.put(appToken, 16);
	}

	/** 用户登陆 */
	public static final byte[] build0x1102V3(Context context, Phone user, int flag, int sequence, byte[] seedCode, String appToken) {

		// Logging-only checks, as in build0x1102.
		if (user.getUid() == 0) {
			L.e("", "uid不存在");
		}
		if (user.getAccount() == null) {
			L.e(TAG, "用户名不存在");
		}
		if (user.getPassword() == null) {
			L.e(TAG, "密码不存在");
		}
		// 198 bytes: the 166-byte login layout written inline, followed by the 32-byte application
		// id.
		byte[] registerData = new byte[198];
		BytesIO put = new BytesIO(registerData);
		// 协议版本
		put.put((byte) 1);
		// 手机系统版本
		put.put(getOsVersion());
		// 渠道号
		put.put((byte) 0x3);
		// 系统类型（安卓为5 苹果为4）
		put.put((byte) 0x5);
		// APP名称
		put.put(getAppName(context));
		// APP版本号
		put.put(getAppVersion(context));
		// 发送方MAC地址
		put.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
		// 路由器的 MAC地址
		put.put(getBssid(context));
		// 手机的 IP 地址
		put.put(getIp(context));
		put.put((byte) flag);
		// 用户名
		put.put(user.getAccount(), 32);

		// 种子码与密码拼接后取MD5
		byte[] md5Test = new byte[32];
		// This digest is the same seed-plus-password MD5 as in fillLoginCMD. The two copies have
		// to change together, or V1 and V3 logins will hash differently.
		try {
			if (!TextUtils.isEmpty(user.getPassword())) {
				byte[] md5PwdBytes = MD5.MD5Encode(addCMD(seedCode, user.getPassword().getBytes(CODE_TYPE)))
						.getBytes(CODE_TYPE);
				int temP = 0;
				for (int i = 0; i < 32; i++) {
					if (temP >= md5PwdBytes.length) {
						break;
					}
					md5Test[i] = md5PwdBytes[temP];
					temP++;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		put.put(md5Test);

		put.put((int) user.getUid());

		// Seconds since the epoch, cast to int, follow the uid.
		put.put((int) (System.currentTimeMillis() / 1000));

		put.put(new byte[32]);

		put.put(appToken, 16);
		put.put(AppConstant.getAPPID(), 32);
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte key[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		// Sent as ACCOUNT_CMD_0x110C, with the phone MAC as both sender and key.
		return buildDatagram(buildHeader(registerData.length, ACCOUNT_CMD_0x110C, 1, sequence, 0, sendMac, EMPTY_BYTES), registerData, key);
	}

	public static byte[] build0x1102_2_50(Context context, Phone user) {

		// 150-byte 2.50 login body: channel 2, system type 0x32 and the sex-position byte set to
		// 3. After these come the account and the stored password written directly, without the
		// seed digest used by fillLoginCMD.
		byte[] registerData = new byte[150];
		BytesIO put = new BytesIO(registerData);
		// 协议版本

		put.put((byte) 1);
		// 手机系统版本
		put.put(getOsVersion());
		// 渠道号
		put.put((byte) 0x2);
		// 系统类型
		put.put((byte) 0x32);
		// APP名称
		put.put(getAppName(context));
		// APP版本号
		put.put(getAppVersion(context));
		// app和手机之间交流的mac
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		put.put(mac);
		// 路由器的 MAC地址
		put.put(getBssid(context));
		// 手机的 IP 地址
		put.put(getIp(context));
		// 性别（0=未选择,1=男性 2=女性）
		put.put((byte) 03);
		// 用户名
		put.put(user.getAccount(), 32);
		put.put(user.getPassword(), 32);

		// The timestamp is taken once, in seconds, and written right after the uid.
		int currentTimeSecond = (int) (System.currentTimeMillis() / 1000);
		put.put((int) user.getUid());
		put.put((int) currentTimeSecond);
		put.put(new byte[32]);
		// Encrypt first, then frame. key2 is the MAC in a zeroed 32-byte array, as in
		// build0x1101_2_50.
		byte[] encode = AESPaddingUtils.encode(registerData);
		byte[] key2 = new byte[32];
		System.arraycopy(mac, 0, key2, 0, mac.length);
		encode = buildDatagram(
				buildHeader2(encode.length, LOGIN_CMD_0x1102, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0, 0x01, mac, EMPTY_BYTES), encode, key2);
		return encode;
	}

	/** 用户退出 */
	public static final byte[] build0x1103() {
		// The body is only the 4-byte uid. The header gets null for the sender and last fields,
		// and buildDatagram receives no key.
		byte[] body = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, LOGOUT_CMD_0x1103, 1, 0, 0, null, null), body);
	}

	/** 心跳数据包 */
	public static final byte[] build0x1104() {
		// The heartbeat has a zero-length body. The uid goes into the header sender field instead.
		return buildDatagram(buildHeader(0, HEART_CMD_0x1104, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), null), new byte[0]);
	}

	/** 重设密码 */
	public static final byte[] build0x1105(int getPsdCodeType, String newPwd, String confirmNewPwd, String alCode) {
		// 71 bytes = code type 1 + new password 32 + confirmation 32 + verification code 6.
		byte[] body = new byte[71];
		BytesIO io = new BytesIO(body);
		io.put((byte) getPsdCodeType);
		io.put(newPwd, 32);
		io.put(confirmNewPwd, 32);
		io.put(alCode, 6);

		byte[] macByte = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte[] key = new byte[32];
		// The MAC is copied into a zeroed 32-byte key, while the raw MAC is the sender field.
		System.arraycopy(macByte, 0, key, 0, macByte.length);

		return buildDatagram(buildHeader(body.length, RESET_PWD_CMD_0x1105, 1, 0, 0, macByte, EMPTY_BYTES), body, key);
	}

	/** 重设密码 */
	public static final byte[] build0x1105V2(int getPsdCodeType, String newPwd, String confirmNewPwd, String token, String alCode) {
		// 119 bytes = the 71 of build0x1105 + token 16 + application id 32.
		byte[] body = new byte[119];
		BytesIO io = new BytesIO(body);
		io.put((byte) getPsdCodeType);
		io.put(newPwd, 32);
		io.put(confirmNewPwd, 32);
		io.put(alCode, 6);
		io.put(token, 16);
		io.put(AppConstant.getAPPID(), 32);
		byte[] macByte = SeeTimeSmartSDK.getInstance().getPhoneMac();
		// In this variant the raw MAC, not a 32-byte copy, is passed as the key.
		return buildDatagram(buildHeader(body.length, ACCOUNT_CMD_0x110D, 1, 0, 0, macByte, EMPTY_BYTES), body, macByte);
	}

	/** 重设密码 */
	public static byte[] build0x1105_2_50(String newPwd, String confirmNewPwd, String alCode) {
		// Same 71-byte layout as build0x1105, with the type forced to GET_GODE_TYPE_REST_PWD. The
		// body is then AES-padded, and the raw MAC serves as both sender and key.
		byte[] body = new byte[71];
		BytesIO io = new BytesIO(body);
		io.put((byte) GET_GODE_TYPE_REST_PWD);
		io.put(newPwd, 32);
		io.put(confirmNewPwd, 32);
		io.put(alCode, 6);
		byte[] macByte = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte[] encodeL = AESPaddingUtils.encode(body);
		encodeL = buildDatagram(
				buildHeader2(encodeL.length, RESET_PWD_CMD_0x1105, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0, 0x01, macByte, EMPTY_BYTES), encodeL,
				macByte);
		return encodeL;
	}

	/** 获取 注册/重置密码 验证码 */
	public static final byte[] build0x1106(int getPsdCodeType, int channle, int publishCmd, String id) {
		// 36 bytes = code type 1 + channel 1 + publishCmd as a short 2 + id 32. Only the low 16
		// bits of publishCmd survive; for example, 0x10001 is sent as 1.
		byte[] body = new byte[36];
		BytesIO io = new BytesIO(body);
		io.put((byte) getPsdCodeType);
		io.put((byte) channle);
		io.put((short) publishCmd);
		io.put(id, 32);
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(body.length, GET_VERIFY_CODE_0x1106, 1, 0, 0, mac, EMPTY_BYTES), body, sendMac);
	}

	/** 获取 注册/重置密码 验证码 */
	public static final byte[] build0x1106V2(int getPsdCodeType, int channle, int publishCmd, String id, String token) {
		// 84 bytes = the 36 of build0x1106 + token 16 + application id 32.
		byte[] body = new byte[84];
		BytesIO io = new BytesIO(body);
		io.put((byte) getPsdCodeType);
		io.put((byte) channle);
		io.put((short) publishCmd);
		io.put(id, 32);
		io.put(token, 16);
		io.put(AppConstant.getAPPID(), 32);
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(body.length, ACCOUNT_CMD_0x110E, 1, 0, 0, mac, EMPTY_BYTES), body, sendMac);
	}

	/** 获取 注册/重置密码 验证码 */
	public static byte[] build0x1106_2_50(String id) {
		// 2.50 form with a fixed code type of GET_GODE_TYPE_REST_PWD, channel 2 and publishCmd 0.
		// Only id varies before AES padding.
		byte[] body = new byte[36];
		BytesIO io = new BytesIO(body);
		io.put(GET_GODE_TYPE_REST_PWD);
		io.put((byte) 0x02);
		io.put((short) 0x00);
		io.put(id, 32);
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte encode[] = AESPaddingUtils.encode(body);
		byte key[] = new byte[32];
		System.arraycopy(mac, 0, key, 0, mac.length);
		encode = buildDatagram(buildHeader2(encode.length, GET_VERIFY_CODE_0x1106, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0, 0x01, mac, EMPTY_BYTES), encode,
				key);
		return encode;
	}

	/** 校验验证码 */
	public static final byte[] build0x1107() {
		// The body is the phone MAC itself, so the header length equals the MAC length.
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(mac.length, CODE_0x1107, 1, 0, 0, mac, EMPTY_BYTES), mac, sendMac);
	}

	/** 服务器获取MAC地址 */
	public static final byte[] build0x1108(int flag) {
		// 7 bytes: the flag byte followed by the MAC, sized for a 6-byte MAC.
		byte[] registerData = new byte[1 + 6];
		BytesIO put = new BytesIO(registerData);

		put.put((byte) flag);
		put.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
		byte mac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		L.e(TAG, "手机mac地址=" + ByteUtils.getMacString(SeeTimeSmartSDK.getInstance().getPhoneMac()));
		byte sendMac[] = SeeTimeSmartSDK.getInstance().getPhoneMac();
		return buildDatagram(buildHeader(registerData.length, CODE_0x1108, 1, 0, 0, mac, EMPTY_BYTES), registerData, sendMac);
	}

	/** 获取APP更新信息 */
	public static final byte[] build0x1F01(byte flag, String appType, Context context) {
		// The uid is the header sender. The 18-byte content holds the app name bytes, the version
		// bytes and appType in an 8-byte field, so name and version together must take exactly 10
		// bytes to fill it.
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] macHard = getAppName(context);
		byte[] version = getAppVersion(context);
		byte content[] = new byte[18];

		BytesIO outputStream = new BytesIO(content);
		outputStream.put(macHard);
		outputStream.put(version);
		outputStream.put(appType, 8);

		// flag is passed in the header slot where other builders put the sequence number.
		ProtocolHeader messageHead = buildHeader(content.length, PHONE_GET_VERSION_CMD_0x1F01, 1, flag, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, content);
		return datagram;
	}

	/** 账号校验 */
	public static final byte[] build0x110F(Context context, String password, int sequence) {
		// 142-byte account check body. Its field order matches the login layouts up to the IP, but
		// it uses channel 4, system type 1 and no app name.
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		byte[] body = new byte[142];
		BytesIO io = new BytesIO(body);
		io.put((byte) 1);
		io.put(getOsVersion());
		io.put((byte) 4);
		io.put((byte) 1);
		io.put(getAppVersion(context));
		io.put(SeeTimeSmartSDK.getInstance().getPhoneMac());
		io.put(getBssid(context));
		io.put(getIp(context));
		// uid与密码MD5拼接后再取MD5
		io.put(MD5.MD5Encode(String.valueOf(uid) + MD5.MD5Encode(password)), 32);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((int) (System.currentTimeMillis() / 1000));
		// After the uid and the seconds timestamp come a fixed byte 1, the application id, and a
		// second digest built the same way over AppConstant.APPID.
		io.put((byte) 1);
		io.put(AppConstant.getAPPID(), 32);
		io.put(MD5.MD5Encode(String.valueOf(uid) + MD5.MD5Encode(AppConstant.APPID)), 32);
		// Unlike the other account builders, this one uses the 4-byte uid as sender, and
		// buildDatagram receives no key.
		return buildDatagram(buildHeader(body.length, ACCOUNT_CMD_0x110F, 1, sequence, 0, ByteUtils.intToBytes(uid, 4), EMPTY_BYTES), body);
	}

	/** 手机绑定设备扩展 信息 */
	public static final byte[] build0x1202(final int deviceOpenType, final int authType, int sequence, final byte subflag, final int subType, final Date subDateTime,
			final byte[] content, final byte[] handleCode) {

		// The 4-byte encoding of sequence goes into the header sender field. subflag takes the
		// header position that other builders use for the sequence.
		byte[] uid = ByteUtils.intToBytes(sequence, 4);
		// Body = subType byte, the current seconds bytes from ByteUtils, the content length in 2
		// bytes, then the content itself.
		byte[] body = addCMD(new byte[] { (byte) subType }, ByteUtils.getCurrentSecondsBytes(), ByteUtils.intToBytes(content.length, 2), content);

		return buildDatagram(buildHeader(body.length, REPORT_USER_INFO_CMD_0x1202, 1, subflag, 0, uid, null), body);
	}

	/** 手机绑定设备扩展 信息 */
	public static final byte[] build0x1202_2_50(final String json) {

		try {
			// The JSON is encoded in Config.DEFAULT_CHAR_SET. The content is 7 bytes (type 0x02,
			// 4-byte seconds, 2-byte length) plus the JSON bytes, so 50 JSON bytes give 57.
			byte[] extJsoBytes = json.getBytes(Config.DEFAULT_CHAR_SET);
			byte[] content = new byte[1 + 4 + 2 + extJsoBytes.length];

			BytesIO contentIO = new BytesIO(content);
			contentIO.put((byte) 0x02);
			contentIO.put(ByteUtils.longToBytes(System.currentTimeMillis() / 1000, 4));
			contentIO.put((short) extJsoBytes.length);
			contentIO.put(extJsoBytes);

			byte[] encode = AESPaddingUtils.encode(content);

			byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
			return buildDatagram(
					buildHeader2(encode.length, REPORT_USER_INFO_CMD_0x1202, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0, 0x01, uid, null), encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unsupported charset yields null here, whereas build0x1201 and build0x1205 return
			// an empty array in the same case.
			return null;
		}
	}

	/** 手机上报位置信息到服务器 */
	public static final byte[] build0x1201(final int sequence, final long latitude, final long longitude, final String address) {

		try {
			// content = 22 fixed bytes (sequence 4, latitude 8, longitude 8, name length 2) plus
			// the address bytes in DEFAULT_CODE_TYPE.
			byte[] uid = ByteUtils.intToBytes(sequence, 4);
			byte[] mingCheng = address.getBytes(AppConstant.DEFAULT_CODE_TYPE);
			byte[] content = new byte[22 + mingCheng.length];
			BytesIO io = new BytesIO(content);
			io.put(sequence);
			io.put(latitude);
			io.put(longitude);
			io.put((short) mingCheng.length);
			// The address field is exactly as wide as its encoded bytes, so the length prefix and
			// the data agree.
			io.put(address, mingCheng.length);

			ProtocolHeader messageHead = buildHeader(content.length, REPORT_LOCATION_CMD_0x1201, 1, 0, 0, uid, null);

			byte datagram[] = buildDatagram(messageHead, content);

			return datagram;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Reached only after the encoding exception, giving an empty array without a header.
		return new byte[0];

	}

	/** app异常收集 */
	public static final byte[] build0x1203(final int deviceOpenType, final int authType, int sequence, final byte subflag, final int subType, final byte[] content, final byte[] handleCode) {
		byte[] uid = ByteUtils.intToBytes(sequence, 4);
		byte[] body = addCMD(new byte[] { (byte) subType }, ByteUtils.getCurrentSecondsBytes(), ByteUtils.intToBytes(content.length, 2), content);

		return buildDatagram(buildHeader(body.length, REPORT_APP_EXCEPTION_CMD_0x1203, 1, subflag, 0, uid, null), body);
	}

	/** 手机添加或者修改配置信息，需立刻上报 */
	public static final byte[] build0x1204(final OgeDeviceOfUser deviceUser, final OgeCommonDeviceModel deviceDesp, final int sendCode, final int operateType, final String remark) {
		// Fixed 136-byte body. The sendCode argument fills the header's sequence slot.
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		int OneOfBytes = 136;
		byte[] body = new byte[OneOfBytes];

		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(deviceDesp.getDeviceID());
		bodyIO.put((byte) deviceDesp.getDeviceMainType()); // 1
		bodyIO.put((byte) deviceDesp.getDeviceSubType()); // 1
		bodyIO.put((short) deviceDesp.getResetVersion()); // 2
		L.i(TAG, "1204上报的version=" + deviceDesp.getResetVersion());
		bodyIO.put((byte) deviceDesp.getSafetyRank()); // 1
		bodyIO.put((byte) deviceUser.getUserType()); // 1
		// The owner password field is filled only for user type 1; any other type gets a 32-byte
		// field from an empty string. Both stored passwords are first decoded with AESPaddingUtils
		// and then re-encrypted with AESUtils.encryptAES before being written.
		if (deviceUser.getUserType() == 1) {
			bodyIO.put(AESUtils.encryptAES(AESPaddingUtils.decode(deviceUser.getPasswrod())));
		} else {
			bodyIO.put("", 32);
		}

		bodyIO.put(AESUtils.encryptAES(AESPaddingUtils.decode(deviceUser.getPasswordNomal())));

		bodyIO.put(deviceUser.getAuthCode());
		// Next come the current date from getIntFromDate, an empty 2-byte field and the remark in
		// 20 bytes, which end the 136-byte body.
		bodyIO.put(getIntFromDate(new Date()));
		bodyIO.put("", 2); // 2
		bodyIO.put(remark, 20); // 20
		ProtocolHeader messageHead = buildHeader(body.length, REPORT_0x1204, 1, sendCode, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/** 上报手机的地理位置和wifi 信息 */
	public static final byte[] build0x1205(final int sequence, final long latitude, final long longitude, final String address, final int buildType, final String wifiId,
			final String wifiName) {

		try {
			byte[] uid = ByteUtils.intToBytes(sequence, 4);
			byte[] mingCheng = address.getBytes(AppConstant.DEFAULT_CODE_TYPE);
			// 61 fixed bytes plus the address bytes. The fixed part is the 22 of build0x1201, a
			// build type byte, a 6-byte MAC from getMacBytes and a 32-byte wifi name, which is
			// what 51 + 10 adds up to.
			byte[] content = new byte[51 + 10 + mingCheng.length];

			BytesIO io = new BytesIO(content);
			io.put(sequence);
			io.put(latitude);
			io.put(longitude);
			io.put((short) mingCheng.length);
			io.put(address, mingCheng.length);
			io.put((byte) buildType);
			// wifiId is a MAC string turned into raw bytes by ByteUtils.getMacBytes.
			io.put(ByteUtils.getMacBytes(wifiId));
			io.put(wifiName, 32);

			ProtocolHeader messageHead = buildHeader(content.length, REPORT_0x1205, 1, 0, 0, uid, null);

			byte datagram[] = buildDatagram(messageHead, content);

			return datagram;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new byte[0];

	}

	/**
	 * 为用户共享一个或多个设备
	 * 
	 * @param sequence
	 * @param removeType
	 * @param passWordOfUser
	 * @param userId
	 *            写入的设备数量，也决定包体长度
	 * @param deviceIds
	 * @return
	 */
	public static final byte[] build0x1301(final int sequence, final int removeType, final String passWordOfUser, final int userId, final int[] deviceIds) {

		// Body = uid 4 + removeType 1 + password 32 + count 1 + 4 per device. userId acts as the
		// device count: it both sizes the body and is written as the count byte, so it must equal
		// deviceIds.length. Two devices give 38 + 8 = 46 bytes.
		int length = 4 + 32 + 1 + 1;
		length += userId * 4;

		byte bytes[] = new byte[length];
		BytesIO io = new BytesIO(bytes, false);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) removeType);
		io.put(passWordOfUser, 32);
		io.put((byte) userId);

		for (int i = 0; i < deviceIds.length; i++) {
			io.put(deviceIds[i]);
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] body = bytes;
		ProtocolHeader messageHead = buildHeader(body.length, AUTH_SHARE_DEVICE_CMD_0x1301, 1, sequence, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/**
	 * 为用户共享一个或多个设备 2.50
	 * 
	 * @param sequence
	 * @param removeType
	 * @param passWordOfAdmin
	 * @param userId
	 *            写入的设备数量，也决定包体长度
	 * @param deviceIds
	 * @return
	 */
	public static final byte[] build0x1301_2_50(final int sequence, final int removeType, final String passWordOfAdmin, final int userId, final int[] deviceIds) {

		// Same layout and sizing rule as build0x1301, with passWordOfAdmin in the 32-byte field.
		int length = 4 + 32 + 1 + 1;
		length += userId * 4;

		byte bytes[] = new byte[length];
		BytesIO io = new BytesIO(bytes, false);

		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) removeType);
		io.put(passWordOfAdmin, 32);
		io.put((byte) userId);

		for (int i = 0; i < deviceIds.length; i++) {
			io.put(deviceIds[i]);
		}
		// The plain body is AES-padded, and the header length is taken from the padded result.
		byte[] encode = AESPaddingUtils.encode(bytes);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		// This 2.50 call passes sequence in the buildHeader2 slot where most 2.50 builders pass 0.
		byte[] messageHead = buildHeader2(encode.length, AUTH_SHARE_DEVICE_CMD_0x1301, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, sequence, 0x01, uid, null);
		byte datagram[] = buildDatagram(messageHead, encode);
		return datagram;

	}

	/**
	 * 解除设备绑定
	 * 
	 * @param sequence
	 * @param comeFrom
	 * @param userId
	 *            写入的设备数量，也决定包体长度
	 * @param deviceIds
	 * @return
	 */
	public static final byte[] build0x1302(final int sequence, final int comeFrom, final int userId, final int[] deviceIds) {

		// 9 fixed bytes (uid, comeFrom as a full int, count byte) plus 4 per device. Three devices
		// give a 21-byte body, and userId must equal deviceIds.length.
		int length = 4 + 4 + 1;
		length += userId * 4;

		byte bytes[] = new byte[length];
		BytesIO io = new BytesIO(bytes, false);

		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put(comeFrom);
		io.put((byte) userId);

		for (int i = 0; i < deviceIds.length; i++) {
			io.put(deviceIds[i]);
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] body = bytes;
		ProtocolHeader messageHead = buildHeader(body.length, AUTH_DELETE_BIND_RELATTION_CMD_0x1302, 1, sequence, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/**
	 * 解除设备绑定 2.50
	 * 
	 * @param sequence
	 * @param comeFrom
	 * @param userId
	 *            写入的设备数量，也决定包体长度
	 * @param deviceIds
	 * @return
	 */
	public static final byte[] build0x1302_2_50(final int sequence, final int comeFrom, final int userId, final int[] deviceIds) {

		// Same 9 + 4n layout as build0x1302, AES-padded before framing.
		int length = 4 + 4 + 1;
		length += userId * 4;

		byte bytes[] = new byte[length];
		BytesIO io = new BytesIO(bytes, false);

		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put(comeFrom);
		io.put((byte) userId);

		for (int i = 0; i < deviceIds.length; i++) {
			io.put(deviceIds[i]);
		}

		byte[] encode = AESPaddingUtils.encode(bytes);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		byte[] messageHead = buildHeader2(encode.length, AUTH_DELETE_BIND_RELATTION_CMD_0x1302, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, sequence, 0x01,
				uid, null);
		byte datagram[] = buildDatagram(messageHead, encode);
		return datagram;
	}

	/** 获取用户绑定设备列表 */
	public static final byte[] build0x1303(final int sequence, final int userGetType, final int talkID) {

		// 6 bytes: the uid, then get type and talkID each narrowed to one byte. For example,
		// talkID 300 is sent as 44.
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);

		ProtocolHeader messageHead = buildHeader(body.length, AUTH_GET_USER_LIST_CMD_0x1303, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 获取用户绑定后的设备信息
	 * 
	 * @param sequence
	 * @param userGetType
	 * @param talkID
	 * @return
	 */
	public static final byte[] build0x1333(final int sequence, final int userGetType, final int talkID) {

		// Identical 6-byte body to build0x1303, sent under the 0x1333 code.
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);

		ProtocolHeader messageHead = buildHeader(body.length, AUTH_GET_USER_LIST_CMD_0x1333, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 获取用户绑定后的设备信息
	 * 
	 * @param sequence
	 * @param userGetType
	 * @param talkID
	 * @return
	 */
	public static final byte[] build0x1333_2_50(final int sequence, final int userGetType, final int talkID) {

		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);
		// Same bytes as build0x1333 before AES padding. The sequence goes into buildHeader2.
		byte[] encode = AESPaddingUtils.encode(body);
		byte[] messageHead = buildHeader2(encode.length, AUTH_GET_USER_LIST_CMD_0x1333, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, sequence, 0x01, uid,
				null);
		byte datagram[] = buildDatagram(messageHead, encode);
		return datagram;

	}

	/**
	 * 获取用户绑定后的设备信息
	 * 
	 * @param sequence
	 * @param userGetType
	 * @param talkID
	 * @return
	 */
	public static final byte[] build0x1314(final int sequence, final int userGetType, final int talkID) {

		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		// Same 6-byte layout, sent as 0x1314.
		BytesIO io = new BytesIO(body, false);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1314, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 获取用户绑定后的设备信息
	 * 
	 * @param sequence
	 * @param userGetType
	 * @param talkID
	 * @return
	 */
	public static final byte[] build0x1314_2_50(final int sequence, final int userGetType, final int talkID) {

		// 2.50 form of build0x1314: the same 6 bytes, AES-padded.
		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body, false);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);
		byte[] encode = AESPaddingUtils.encode(body);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] messageHead = buildHeader2(encode.length, AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1314, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, sequence,
				0x01, uid, null);

		byte datagram[] = buildDatagram(messageHead, encode);
		return datagram;

	}

	/**
	 * 获取用户获取用户设备状态列表信息
	 * 
	 * @param userGetType
	 * @param talkID
	 * @return
	 */
	public static final byte[] build0x1304(final int sequence, final int userGetType, final int talkID) {

		// Same 6-byte layout again, sent as 0x1304.
		int length = 4 + 1 + 1;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body, false);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) userGetType);
		io.put((byte) talkID);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, AUTH_GET_USER_DEVICE_STATE_LIST_CMD_0x1304, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 获取用户设备的设备列表和成员列表
	 * 
	 * @param deviceId
	 * @return
	 */
	public static final byte[] build0x1305(final int sequence, final int deviceId) {

		// The body is only the 4-byte device id.
		int length = 4;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body, false);
		io.put(deviceId);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, AUTH_GET_DEVICE_USER_LIST_0x1305, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 获取用户设备的设备列表和成员列表
	 * 
	 * @param deviceId
	 * @return
	 */
	public static final byte[] build0x1305_2_50(final int deviceId) {
		byte[] datagram;

		int length = 4;
		byte body[] = new byte[length];
		BytesIO io = new BytesIO(body, false);
		io.put(deviceId);
		byte[] encode = AESPaddingUtils.encode(body);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		// In this 2.50 variant the sequence slot is fixed at 0.
		byte[] messageHead = buildHeader2(encode.length, AUTH_GET_DEVICE_USER_LIST_0x1305, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0x00, 0x01,
				uid, null);

		datagram = buildDatagram(messageHead, encode);
		return datagram;

	}

	/**
	 * 删除设备绑定成员
	 * 
	 * @param sequence
	 * @param deleteUserIDList
	 *            被删除的用户id
	 * 
	 * @return
	 */
	public static final byte[] build0x1306(final int sequence, final int[] deleteUserIDList) {

		// An empty list returns a zero-length array with no header, rather than a framed packet.
		if (deleteUserIDList.length == 0) {
			return new byte[] {};
		}
		// uid 4 + count byte + 4 per id, so two ids give 13 bytes. The count is a single byte, so
		// 256 ids would be announced as 0.
		int length = deleteUserIDList.length * 4 + 5;
		byte body[] = new byte[length];
		BytesIO bodyIO = new BytesIO(body);

		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());

		bodyIO.put((byte) deleteUserIDList.length);
		for (int i = 0; i < deleteUserIDList.length; i++) {
			bodyIO.put(deleteUserIDList[i]);
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, AUTH_DELETE_USER_DEVICE_0x1306, 1, sequence, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/**
	 * 删除设备绑定成员 2.50
	 * 
	 * @param deleteUserIDList
	 *            被删除的用户id
	 * @return
	 */
	public static final byte[] build0x1306_2_50(final int deleteUserIDList[]) {

		// Empty input returns a zero-length array with no header, as in build0x1306.
		if (deleteUserIDList.length == 0) {
			return new byte[] {};
		}
		byte[] encode;
		// Same 5 + 4n layout as build0x1306. The padded body goes to buildHeader2 with sequence 0.
		int length = deleteUserIDList.length * 4 + 5;
		byte body[] = new byte[length];
		BytesIO bodyIO = new BytesIO(body);

		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());

		bodyIO.put((byte) deleteUserIDList.length);
		for (int i = 0; i < deleteUserIDList.length; i++) {
			bodyIO.put(deleteUserIDList[i]);
		}
		encode = AESPaddingUtils.encode(body);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		byte[] messageHead = buildHeader2(encode.length, AUTH_DELETE_USER_DEVICE_0x1306, SeeTimeSmartSDK.getInstance().getSessionId(),

		52, 1, 0x00, 0x01, uid, null);
		byte datagram[] = buildDatagram(messageHead, encode);

		return datagram;

	}

	/**
	 * 删除多个设备
	 * 
	 * @param sequence
	 * @param deviceIds
	 * 
	 * @return
	 */
	public static final byte[] build0x1307(final int sequence, final int[] deviceIds) {

		// No ids means no packet: a zero-length array with no header is returned.
		if (deviceIds.length == 0) {
			return new byte[] {};
		}

		// uid 4 + count byte + 4 per device id. Three ids give 17 bytes.
		int length = deviceIds.length * 4 + 5;
		byte body[] = new byte[length];
		BytesIO bodyIO = new BytesIO(body);

		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());

		bodyIO.put((byte) deviceIds.length);
		for (int i = 0; i < deviceIds.length; i++) {
			bodyIO.put(deviceIds[i]);
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, AUTH_DELETE_USER_DEVICE_0x1307, 1, sequence, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/*****************************************************************************/

	/** 获取普通的消息 未读消息/hot消息 */
	public static final byte[] build0x1401(final int flag) {
		// The request carries the highest message id that OgeUserMessage.getMaxFetchedSId reports
		// for this uid, so the body is uid, that id and a flag byte.
		byte[] userID = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] lastSaveMaxID = ByteUtils.intToBytes(OgeUserMessage.getMaxFetchedSId(SeeTimeSmartSDK.getInstance().getUid()), 4);
		byte[] msgFlag = new byte[] { (byte) 0xFF };
		// A flag of 0 is replaced by 0xFF. Any other value is sent as its low byte, so 2 stays 2
		// and 258 also becomes 2.
		if (flag != 0) {
			msgFlag = new byte[] { (byte) flag };
		}
		List<byte[]> gatherBytes = new ArrayList<byte[]>();
		gatherBytes.add(userID);
		gatherBytes.add(lastSaveMaxID);
		gatherBytes.add(msgFlag);
		byte[] body = creatBody(gatherBytes);
		ProtocolHeader messageHead = buildHeader(body.length, MSG_GET_USER_MESSAGE_CMD_0x1401, 1, 0x00, 0, userID, EMPTY_BYTES);
		byte datagram[] = buildDatagram(messageHead, body);

		return datagram;
	}

	/** 获取普通的消息 未读消息/hot消息 */
	public static final byte[] build0x1411(final int flag) {
		// Same body as build0x1401, sent as MSG_GET_USER_MESSAGE_CMD_0x1411.
		byte[] userID = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] lastSaveMaxID = ByteUtils.intToBytes(OgeUserMessage.getMaxFetchedSId(SeeTimeSmartSDK.getInstance().getUid()), 4);
		byte[] msgFlag = new byte[] { (byte) 0xFF };
		if (flag != 0) {
			msgFlag = new byte[] { (byte) flag };
		}
		List<byte[]> gatherBytes = new ArrayList<byte[]>();
		gatherBytes.add(userID);
		gatherBytes.add(lastSaveMaxID);
		gatherBytes.add(msgFlag);
		byte[] body = creatBody(gatherBytes);
		ProtocolHeader messageHead = buildHeader(body.length, MSG_GET_USER_MESSAGE_CMD_0x1411, 1, 0x00, 0, userID, EMPTY_BYTES);
		byte datagram[] = buildDatagram(messageHead, body);

		return datagram;
	}

	/** 回复服务器消息 */
	public static final byte[] build0x1403(final int messageIDs[], final int validFlags[]) {

		// A length mismatch is only logged. The loop indexes validFlags by messageIDs, so a
		// shorter validFlags throws ArrayIndexOutOfBoundsException.
		if (messageIDs.length != validFlags.length) {
			L.e(TAG, "build0x1403 消息的数量与操作结果的数量不一致");
		}
		// 4 uid + 2 count + 5 per message (4-byte id, 1-byte flag). Three messages give 21 bytes,
		// with message i at offset 6 + 5i and its flag at offset 10 + 5i.
		byte[] body = new byte[4 + 2 + 5 * messageIDs.length];
		// int uid

		System.arraycopy(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), 0, body, 0, 4);

		// The count is encoded in 4 bytes, and only the first 2 of them are copied into the 2-byte
		// field.
		System.arraycopy(ByteUtils.intToBytes(messageIDs.length, 4), 0, body, 4, 2);

		int index = 0;
		for (int i = 0; i < messageIDs.length; i++) {
			System.arraycopy(ByteUtils.intToBytes(messageIDs[i], 4), 0, body, 4 + 2 + index, 4);
			System.arraycopy(ByteUtils.intToBytes(validFlags[i], 1), 0, body, 4 + 2 + 4 + index, 1);
			index += 5;
		}

		byte sendMac[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_UPDATE_RESULT_CMD_0x1403, 1, 0x00, 0x00, sendMac, EMPTY_BYTES), body);
	}

	/** 删除消息 */
	public static final byte[] build0x1404(int messageIDs[]) {

		// 4 uid + 2 count + 4 per id, so three ids give 18 bytes. The count is written the same
		// way as in build0x1403.
		byte[] body = new byte[4 + 2 + messageIDs.length * 4];

		System.arraycopy(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), 0, body, 0, 4);

		System.arraycopy(ByteUtils.intToBytes(messageIDs.length, 4), 0, body, 4, 2);
		int index = 0;

		for (int i = 0; i < messageIDs.length; i++) {
			System.arraycopy(ByteUtils.intToBytes(messageIDs[i], 4), 0, body, 4 + 2 + index, 4);
			index += 4;
		}

		byte sendMac[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_DELETE_CMD_0x1404, 1, 0x00, 0x00, sendMac, EMPTY_BYTES), body);
	}

	/** 获取历史消息 */
	public static final byte[] build0x1405(final int messageStateFlag, final int messageType, final int productType, final Date beginTime, final Date endTime, final int pageIndex,
			final int pageSize) {
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// The variable names do not match their contents. The body is uid, state flag byte,
		// message type byte, product type byte, begin and end dates from
		// ByteUtils.getBytesFromDate, then page index and page size as 2 bytes each.
		byte[] lastSaveUid = ByteUtils.intToBytes(messageStateFlag, 1);

		byte[] beginTimeB = ByteUtils.intToBytes(messageType, 1);
		byte[] endTimeB = ByteUtils.intToBytes(productType, 1);

		byte startTimeB[] = ByteUtils.getBytesFromDate(beginTime);
		byte currentTimeB[] = ByteUtils.getBytesFromDate(endTime);
		byte pageIndexB[] = ByteUtils.intToBytes(pageIndex, 2);
		byte pageSizeB[] = ByteUtils.intToBytes(pageSize, 2);
		List<byte[]> list = new ArrayList<byte[]>();

		list.add(uid);
		list.add(lastSaveUid);
		list.add(beginTimeB);
		list.add(endTimeB);
		list.add(startTimeB);
		list.add(currentTimeB);
		list.add(pageIndexB);
		list.add(pageSizeB);
		byte[] body = creatBody(list);

		byte sendUid[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_GET_HISTORY_MESSAGE_CMD_0x1405, 1, 0x00, 0x00, sendUid, EMPTY_BYTES), body);
	}

	/** 获取历史消息 */
	public static final byte[] build0x1415(final int messageStateFlag, final int messageType, final int productType, final Date beginTime, final Date endTime, final int pageIndex,
			final int pageSize) {
		// Same layout as build0x1405, sent as MSG_GET_HISTORY_MESSAGE_CMD_0x1415.
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] lastSaveUid = ByteUtils.intToBytes(messageStateFlag, 1);

		byte[] beginTimeB = ByteUtils.intToBytes(messageType, 1);
		byte[] endTimeB = ByteUtils.intToBytes(productType, 1);

		byte startTimeB[] = ByteUtils.getBytesFromDate(beginTime);
		byte currentTimeB[] = ByteUtils.getBytesFromDate(endTime);
		byte pageIndexB[] = ByteUtils.intToBytes(pageIndex, 2);
		byte pageSizeB[] = ByteUtils.intToBytes(pageSize, 2);
		List<byte[]> list = new ArrayList<byte[]>();

		list.add(uid);
		list.add(lastSaveUid);
		list.add(beginTimeB);
		list.add(endTimeB);
		list.add(startTimeB);
		list.add(currentTimeB);
		list.add(pageIndexB);
		list.add(pageSizeB);
		byte[] body = creatBody(list);

		byte sendUid[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_GET_HISTORY_MESSAGE_CMD_0x1415, 1, 0x00, 0x00, sendUid, EMPTY_BYTES), body);
	}

	/** 获取当前消息开关的状态 */
	public static final byte[] build0x1406(int messagsIDs[]) {
		// An empty id list is only logged. The packet still goes out with a 6-byte body holding
		// the uid and a zero count.
		if (messagsIDs.length == 0) {
			L.e(TAG, "create 0x1406 has no data");
		}
		// uid 4 + short count 2 + 4 per id, so two ids give 14 bytes.
		byte body[] = new byte[messagsIDs.length * 4 + 6];
		BytesIO io = new BytesIO(body);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((short) messagsIDs.length);
		for (int i = 0; i < messagsIDs.length; i++) {
			io.put(messagsIDs[i]);
		}
		byte sendUid[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_GET_MSG_STATE_0x1406, 1, 0x00, 0x00, sendUid, EMPTY_BYTES), body);
	}

	/** 获取当前消息开关的状态 */
	public static final byte[] build0x1407() {
		// The body is just the uid, which is also the header sender.
		byte body[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		byte sendUid[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_GET_MSG_SWITCH_STATE_0x1407, 1, 0x00, 0x00, sendUid, EMPTY_BYTES), body);
	}

	/** 写入当前的状态 */
	public static final byte[] build0x1408(int messagsIDs[], int messageStatus[]) {

		// uid 4 + count byte + 3 per entry (id as a short, status byte), so two entries give 11
		// bytes. Ids are cut to 16 bits, and messageStatus must be at least as long as messagsIDs.
		byte body[] = new byte[5 + messagsIDs.length * 3];

		BytesIO io = new BytesIO(body);

		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) messagsIDs.length);
		for (int i = 0; i < messagsIDs.length; i++) {
			io.put((short) messagsIDs[i]);
			io.put((byte) messageStatus[i]);
		}
		byte sendUid[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		return buildDatagram(buildHeader(body.length, MSG_WRITE_SWITCH_STATE_0x1408, 1, 0x00, 0x00, sendUid, EMPTY_BYTES), body);
	}

	/** 获取当前消息开关的状态 */
	public static final byte[] build0x1407_250() {
		// The sender field is 6 zero bytes rather than the uid or MAC. The uid body is AES-padded
		// before framing.
		byte body[] = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		byte[] encode = AESPaddingUtils.encode(body);
		byte sendUid[] = ByteUtils.intToBytes(0, 6);
		body = buildDatagram(
				buildHeader2(encode.length, MSG_GET_MSG_SWITCH_STATE_0x1407, SeeTimeSmartSDK.getInstance().getSessionId(),

				52, 1, 0x00, 0x01, sendUid, EMPTY_BYTES), encode);

		return body;
	}

	/** 写入当前的状态 */
	public static final byte[] build0x1408_250(int messagsIDs, int messageStatus) {

		// Single-entry form of build0x1408: uid, count 1, id as a short and a status byte, 8 bytes
		// before padding.
		byte body[] = new byte[5 + 1 * 3];
		byte datagram[];
		BytesIO io = new BytesIO(body);
		io.put(SeeTimeSmartSDK.getInstance().getUid());
		io.put((byte) 1);
		io.put((short) messagsIDs);
		io.put((byte) messageStatus);

		byte[] encode = AESPaddingUtils.encode(body);

		byte sendUid[] = ByteUtils.intToBytes(0, 6);

		byte[] buildHeader = buildHeader2(encode.length, MSG_WRITE_SWITCH_STATE_0x1408, SeeTimeSmartSDK.getInstance().getSessionId(), 52, 1, 0x00, 0x01, sendUid,
				EMPTY_BYTES);

		datagram = buildDatagram(buildHeader, encode);

		return datagram;
	}

	/************************************************** 消息推送结束 ******************************************************/
	public static final byte[] build0x1501(final int sceneID) {
		// The body is just the uid. sceneID goes into the header's sequence slot, whereas the
		// scene id for 0x1502 travels in the body.
		byte[] body = new byte[4];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_SCENE_0X1501, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1502(final int sceneID, final int scenId) {
		// uid then scenId, 8 bytes. sceneID is carried in the header slot.
		byte[] body = new byte[8];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(scenId);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_SCENE_0X1502, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1503(final int sceneID, OgeUserSceneModel ogeUserScene) {
		// fillScene can throw during charset encoding, JSON parsing or number parsing. Any
		// exception is printed and an empty array is returned instead of a packet.
		try {
			return fillScene(sceneID, USER_SCENE_0X1503, ogeUserScene);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	public static final byte[] build0x1504(final int sceneID, OgeUserSceneModel ogeUserScene) {
		try {
			return fillScene(sceneID, USER_SCENE_0X1504, ogeUserScene);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	public static final byte[] build0x1505(final int sceneID, int sceneId) {
		// uid and scene id, 4 bytes each.
		byte[] body = new byte[4 + 4];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(sceneId);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_SCENE_0X1505, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/**
	 * build0x1506
	 * 
	 * @param sceneID
	 * @param sceneId
	 * @param sort
	 * @return
	 */
	public static final byte[] build0x1506(final int sceneID, int sceneId, int sort) {
		// uid, sceneId and sort, 4 bytes each, 12 in total.
		byte[] body = new byte[4 + 4 + 4];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(sceneId);
		put.put(sort);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_SCENE_0X1506, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1507(final int sceneID, int sceneId, Integer sceneStatus, Integer[] deviceIds, Integer[] actionState) {
		// uid, status, sceneId (4 bytes each, status written first), a short count, then 5 bytes
		// per device (id, action byte). Three devices give 14 + 15 = 29 bytes. actionState must be
		// at least as long as deviceIds, and a null element throws on intValue.
		byte[] body = new byte[4 + 4 + 4 + 2 + (4 + 1) * deviceIds.length];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(sceneStatus.intValue());
		put.put(sceneId);
		put.put((short) deviceIds.length);
		for (int i = 0; i < deviceIds.length; i++) {
			put.put(deviceIds[i].intValue());
			put.put((byte) actionState[i].intValue());
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_SCENE_0X1507, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	private static byte[] fillScene(final int sceneID, final int commandDes, OgeUserSceneModel ogeUserScene) throws Exception {
		// Two passes over the task list: the first sums the exact body length and the second
		// writes into it. Both passes must treat each action type alike, or BytesIO writes past or
		// short of the array.
		List<OgeUserSceneTaskModel> tasklist = ogeUserScene.getOgeUserSceneTaskModels();
		// The fixed part is 45 bytes: uid 4, scene id 4, type 1, name 32, icon 1, message flag 1,
		// task count 2.
		int bodyLen = 4 + 4 + 1 + 32 + 1 + 1 + 2;
		for (int i = 0; i < tasklist.size(); i++) {
			// 任务ID + 设备id + delayTime + ActionType + ActionContent.Length + DESPLen +
			// ActionStateLength
			OgeUserSceneTaskModel task = tasklist.get(i);
			// Each task adds 18 bytes of ids, delay, type and three length fields, plus its
			// content, description and state JSON bytes. A switch task with a 2-byte description
			// and 2-byte JSON adds 18 + 1 + 2 + 2 = 23, so one such task gives a 68-byte body.
			bodyLen += (4 + 4 + 2 + 2 + 2 + 2 + 2);
			// Types 1 and 3 carry a one-byte content. Every other type counts the full encoded
			// content string.
			if (task.getActionType() == 1 || task.getActionType() == 3) {
				bodyLen += 1;
			} else {
				bodyLen += task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;// actionContent
			}
			bodyLen += task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
			bodyLen += task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
		}
		byte[] body = new byte[bodyLen];
		L.i(TAG, "build" + commandDes + "内容长度=" + body.length);
		BytesIO bodyIO = new BytesIO(body);

		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(ogeUserScene.getSceneID());
		bodyIO.put((byte) ogeUserScene.getType());
		bodyIO.put(ogeUserScene.getSceneName(), 32);
		bodyIO.put((byte) ogeUserScene.getIconID());

		bodyIO.put(ogeUserScene.isMsgEnable());
		bodyIO.put((short) ogeUserScene.getOgeUserSceneTaskModels().size());

		for (int i = 0; i < tasklist.size(); i++) {
			OgeUserSceneTaskModel task = tasklist.get(i);
			// 如果时新增taskID直接赋值为0，udp命令之定了代码中taskID为0
			if (task.getTaskID() < 0) {
				// The change is made on the task object itself, so the caller's model keeps 0
				// afterwards.
				task.setTaskID(0);
			}
			bodyIO.put(task.getTaskID());
			bodyIO.put(task.getDeviceID());
			bodyIO.put((short) task.getDelayTime());
			bodyIO.put((short) task.getActionType());
			// Type 1 parses its content as a byte, with an empty value set to "1" and stored back
			// on the task. Type 2 writes its string bytes after a short length. Type 3 writes the
			// fan level that Gson reads from the state JSON.
			if (task.getActionType() == 1) {// 如果是开关的动作内容，取值0或者1
				bodyIO.put((short) 1);// 1个字节
				if (TextUtils.isEmpty(task.getActionContent())) {// 为空时默认取1
					task.setActionContent("1");
				}
				bodyIO.put(Byte.parseByte(task.getActionContent()));
			} else if (task.getActionType() == 2) {
				bodyIO.put((short) task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
				bodyIO.put(task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			} else if (task.getActionType() == 3) {
				bodyIO.put((short) 1);// 1个字节
				FanActionState fanActionState = new Gson().fromJson(task.getActionStateJson(), new TypeToken<FanActionState>() {
				}.getType());
				bodyIO.put((byte) fanActionState.getContent().getLevel());// 风扇档位
			}
			// Description and state JSON each get a short length prefix followed by their
			// DEFAULT_CODE_TYPE bytes, matching the sizes counted earlier.
			bodyIO.put((short) task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			L.e(TAG, "添加或修改情景的actionDesp=" + task.getActionDesp());
			bodyIO.put((short) task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// The header length is the computed body length. commandDes selects 0x1503 or 0x1504.
		ProtocolHeader messageHead = buildHeader(body.length, commandDes, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	public static final byte[] build0x1511(final int sceneID) {
		// The body is only the uid, and sceneID travels in the header.
		byte[] body = new byte[4];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_GROUP_0X1511, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	// UID + GroupId + name + deviceLength + deviceList

	public static final byte[] build0x1512(final int sceneID, OgeUserGroupModel ogeUserGroupModel) {
		// Device ids come from the model's string through ByteUtils.stringToInts. Body = uid 4 +
		// group id as a short 2 + name 32 + short count 2 + 4 per id, so three devices give 50
		// bytes.
		int deviceIds[] = ByteUtils.stringToInts(ogeUserGroupModel.getDeviceIds());
		int totalLeng = 0;
		int deviceIdsLength = deviceIds.length;
		int allDeviceIdsLength = deviceIdsLength * 4;
		totalLeng += (4);// UID
		totalLeng += (2);// groupid
		totalLeng += (32);// groupname
		totalLeng += (allDeviceIdsLength + 2);// deviceIds
		byte[] body = new byte[totalLeng];
		// groupNameEnd is offset 38, the end of the name field, because everything after it is the
		// count and the id list.
		int groupNameEnd = totalLeng - (allDeviceIdsLength + 2);
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());// 4
		put.put((short) ogeUserGroupModel.getGroupId());// 2

		String groupName = ogeUserGroupModel.getGroupName();
		// The name is written one character at a time in the platform default charset. Writing
		// stops before a character that would cross offset 38, so a multibyte character is never
		// split, and the gap up to 38 is then zero-filled.
		for (int i = 0; i < groupName.length(); i++) {
			byte[] bytes = groupName.substring(i, i + 1).getBytes();
			if (put.getPosition() + bytes.length > groupNameEnd) {
				break;
			}
			put.put(bytes);
		}
		put.put(new byte[groupNameEnd - put.getPosition()]);

		put.put((short) deviceIds.length);
		for (int i = 0; i < deviceIds.length; i++)
			put.put(deviceIds[i]);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_GROUP_0X1512, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	public static final byte[] build0x1513(final int sceneID, OgeUserGroupModel ogeUserGroupModel) {
		// Same layout as build0x1512, sent as 0x1513.
		int deviceIds[] = ByteUtils.stringToInts(ogeUserGroupModel.getDeviceIds());
		int totalLeng = 0;
		int deviceIdsLength = deviceIds.length;
		int allDeviceIdsLength = deviceIdsLength * 4;
		totalLeng += (4);// UID
		totalLeng += (2);// groupid
		totalLeng += (32);// groupname
		totalLeng += (allDeviceIdsLength + 2);// deviceIds
		byte[] body = new byte[totalLeng];
		int groupNameEnd = totalLeng - (allDeviceIdsLength + 2);
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());// 4
		put.put((short) ogeUserGroupModel.getGroupId());// 2

		String groupName = ogeUserGroupModel.getGroupName();
		for (int i = 0; i < groupName.length(); i++) {
			byte[] bytes = groupName.substring(i, i + 1).getBytes();
			if (put.getPosition() + bytes.length > groupNameEnd) {
				break;
			}
			put.put(bytes);
		}
		put.put(new byte[groupNameEnd - put.getPosition()]);
		put.put((short) deviceIds.length);
		for (int i = 0; i < deviceIds.length; i++)
			put.put(deviceIds[i]);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_GROUP_0X1513, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1514(final int sceneID, OgeUserGroupModel ogeUserGroupModel) {
		// uid and group id as a short, 6 bytes.
		byte[] body = new byte[6];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());// 4
		put.put((short) ogeUserGroupModel.getGroupId());// 2

		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_GROUP_0X1514, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	public static final byte[] build0x1515(final int sceneID, int groupID, int groupControlType) {
		// uid, group id as a full int and control type as a short, 10 bytes. The group id is wider
		// here than in the 0x1512–0x1514 bodies.
		byte[] body = new byte[10];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());// 4
		put.put(groupID);// 4
		put.put((short) groupControlType);// 2

		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_GROUP_0X1515, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	public static final byte[] build0x1521(final int sceneID) {
		// The body is only the uid, with sceneID carried in the header.
		byte[] body = new byte[4];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_AUTOMATION_0X1521, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1522(final int sceneID, final int scenId) {
		// uid then scenId, 8 bytes.
		byte[] body = new byte[8];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(scenId);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_AUTOMATION_0X1522, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	public static final byte[] build0x1523(final int sceneID, OgeAutomationModel ogeAutomationModel) {
		// Exceptions from fillAutomation are printed, and an empty array is returned.
		try {
			return fillAutomation(sceneID, USER_AUTOMATION_0X1523, ogeAutomationModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	public static final byte[] build0x1524(final int sceneID, OgeAutomationModel ogeAutomationModel) {
		try {
			return fillAutomation(sceneID, USER_AUTOMATION_0X1524, ogeAutomationModel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[] {};
	}

	private static byte[] fillAutomation(final int sceneID, final int commandDes, OgeAutomationModel ogeAutomationModel) throws Exception {
		L.i(TAG, ogeAutomationModel.toString());
		// uid + id + name + enable + period + startTime + endTime + msgEnable + mainDeviceID + conditionType + conditionContentLen
		int bodyLen = 4 + 4 + 32 + 1 + 1 + 4 + 4 + 1 + 4 + 2 + 2;
		// The fixed part sums to 59 bytes. Condition type 1 or 3 adds a 1-byte content, and type 2
		// adds 3 (a byte and a short). Then come 2 + description bytes, 2 + state JSON bytes and 2
		// for the task count. Type 2 with content "5_300", a 4-byte description, 10-byte JSON and
		// no tasks gives 59 + 3 + 2 + 4 + 2 + 10 + 2 = 82.
		int sceneType = ogeAutomationModel.getConditionType();
		if (sceneType == 1 || sceneType == 3) {
			bodyLen += 1;
		} else if (sceneType == 2) {
			bodyLen += 3;
		}
		bodyLen += 2;
		bodyLen += ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
		bodyLen += 2;
		bodyLen += ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
		List<OgeAutomationTaskModel> trigeTaskList = ogeAutomationModel.getOgeAutomationTaskModels();
		bodyLen += 2;

		// Tasks are counted exactly as in fillScene, with 18 fixed bytes each plus content,
		// description and JSON.
		for (int i = 0; i < trigeTaskList.size(); i++) {
			OgeAutomationTaskModel task = trigeTaskList.get(i);
			// 任务ID + 设备id + delayTime + ActionType + ActionContent.Length + DESPLen +
			// ActionStateLength
			bodyLen += (4 + 4 + 2 + 2 + 2 + 2 + 2);
			if (task.getActionType() == 1 || task.getActionType() == 3) {
				bodyLen += 1;
			} else {
				bodyLen += task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;// actionContent
			}
			bodyLen += task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
			bodyLen += task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
		}
		byte[] body = new byte[bodyLen];
		BytesIO bodyIO = new BytesIO(body);

		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(ogeAutomationModel.getAutomationID());
		bodyIO.put(ogeAutomationModel.getName(), 32);
		// Both enable flags are written as a byte, 1 or 0.
		bodyIO.put((byte) (ogeAutomationModel.isEnable() ? 1 : 0));
		bodyIO.put((byte) ogeAutomationModel.getPeriod());
		bodyIO.put(ogeAutomationModel.getStartTime());
		bodyIO.put(ogeAutomationModel.getEndTime());
		bodyIO.put((byte) (ogeAutomationModel.isMsgEnable() ? 1 : 0));
		bodyIO.put(ogeAutomationModel.getMainDeviceID());

		// 条件类型3按1写入
		sceneType = ogeAutomationModel.getConditionType();
		// Condition type 3 is sent on the wire as 1, with the same one-byte content.
		sceneType = sceneType == 3 ? 1 : sceneType;

		bodyIO.put((short) sceneType);
		if (sceneType == 1) {
			bodyIO.put((short) 1);
			// Type 1 content must parse as an int and is narrowed to a byte. Type 2 content must
			// be "<byte>_<short>", so "5_300" writes 5 then 300. A missing part throws, and the
			// caller then returns an empty array.
			bodyIO.put((byte) Integer.parseInt(ogeAutomationModel.getConditionContent()));
		} else if (sceneType == 2) {
			bodyIO.put((short) 3);
			String split[] = ogeAutomationModel.getConditionContent().split("_");
			bodyIO.put(Byte.parseByte(split[0]));
			bodyIO.put(Short.parseShort(split[1]));
		}

		bodyIO.put((short) ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
		bodyIO.put(ogeAutomationModel.getConditionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
		bodyIO.put((short) ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
		bodyIO.put(ogeAutomationModel.getConditionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));

		// The task count is a short, followed by the tasks in list order.
		bodyIO.put((short) ogeAutomationModel.getOgeAutomationTaskModels().size());
		L.e(TAG, "任务个数=" + (short) ogeAutomationModel.getOgeAutomationTaskModels().size());
		for (int i = 0; i < trigeTaskList.size(); i++) {
			OgeAutomationTaskModel task = trigeTaskList.get(i);
			// 如果时新增taskID直接赋值为0，udp命令之定了代码中taskID为0
			if (task.getTaskID() < 0) {
				task.setTaskID(0);
			}
			bodyIO.put(task.getTaskID());
			bodyIO.put(task.getDeviceID());
			bodyIO.put((short) task.getDelayTime());
			bodyIO.put((short) task.getActionType());
			// Unlike fillScene, an empty type 1 content is not defaulted here, so Byte.parseByte
			// throws.
			if (task.getActionType() == 1) {// 如果是开关的动作内容，取值0或者1
				bodyIO.put((short) 1);
				bodyIO.put(Byte.parseByte(task.getActionContent()));
			} else if (task.getActionType() == 2) {
				bodyIO.put((short) task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
				bodyIO.put(task.getActionContent().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			} else if (task.getActionType() == 3) {
				bodyIO.put((short) 1);
				FanActionState fanActionState = new Gson().fromJson(task.getActionStateJson(), new TypeToken<FanActionState>() {
				}.getType());
				bodyIO.put((byte) fanActionState.getContent().getLevel());
			}
			bodyIO.put((short) task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(task.getActionDesp().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			bodyIO.put((short) task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(task.getActionStateJson().getBytes(AppConstant.DEFAULT_CODE_TYPE));
		}
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		// The header length comes from the body, and commandDes selects 0x1523 or 0x1524.
		ProtocolHeader messageHead = buildHeader(body.length, commandDes, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	public static final byte[] build0x1525(final int sceneID, int automationID) {
		// uid and automation id, 8 bytes.
		byte[] body = new byte[8];
		BytesIO put = new BytesIO(body);
		put.put(SeeTimeSmartSDK.getInstance().getUid());
		put.put(automationID);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, USER_AUTOMATION_0X1525, 1, sceneID, 0, uid, null);
		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/************************************************** 红外遥控器 ******************************************************/
	/** 获取红外遥控器列表 */
	public static final byte[] build0x1531(int talkID) {
		// uid and talkID, 8 bytes. The header's sequence slot is fixed at 0.
		byte body[] = new byte[8];
		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(talkID);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1531, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/** 从服务器获取离线遥控版本信息 */
	public static final byte[] build0x1532(OgeIRDeviceModel ogeIRDeviceModel) {
		// 160-byte body. The uid, device id and appliance id (4 bytes each) plus the type as a
		// short fill 14 bytes. The name field then ends at 46, the brand at 78, the appliance
		// model at 110, the controller model at 142, the code set id at 146 and the 14-byte
		// version at 160.
		byte body[] = new byte[160];
		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(ogeIRDeviceModel.getDeviceID());
		bodyIO.put(ogeIRDeviceModel.getApplianceID());
		bodyIO.put((short) ogeIRDeviceModel.getApplianceType());
		String applianceName = ogeIRDeviceModel.getApplianceName();
		if (!TextUtils.isEmpty(applianceName)) {
			for (int i = 0; i < applianceName.length(); i++) {
				byte[] bytes = applianceName.substring(i, i + 1).getBytes();
				// Characters are copied while they fit below offset 46. The padding of 160 -
				// position - 114 equals 46 - position, so the field ends at 46; a 10-byte name,
				// for example, gets 22 zeros.
				if (bodyIO.getPosition() + bytes.length > 14 + 32) {
					break;
				}
				bodyIO.put(bytes);
			}
			bodyIO.put(new byte[body.length - bodyIO.getPosition() - (32 + 32 + 32 + 4 + 14)]);
		} else {
			// An empty or null name gets 32 zeros directly.
			bodyIO.put(new byte[32]);
		}
		String brandName = ogeIRDeviceModel.getBrandName();
		if (!TextUtils.isEmpty(brandName)) {
			for (int i = 0; i < brandName.length(); i++) {
				byte[] bytes = brandName.substring(i, i + 1).getBytes();
				// The brand works the same way, bounded at 78 and padded with 160 - position - 82
				// = 78 - position zeros.
				if (bodyIO.getPosition() + bytes.length > 14 + 32 + 32) {
					break;
				}
				bodyIO.put(bytes);
			}
			bodyIO.put(new byte[body.length - bodyIO.getPosition() - (32 + 32 + 4 + 14)]);
		} else {
			bodyIO.put(new byte[32]);
		}
		bodyIO.put(ogeIRDeviceModel.getApplianceModel(), 32);
		bodyIO.put(ogeIRDeviceModel.getControllerModel(), 32);

		bodyIO.put(ogeIRDeviceModel.getCodesetID());
		bodyIO.put(ogeIRDeviceModel.getCodeSetVersion(), 14);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1532, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/** 从服务器获取指定设备红外学习码 */
	public static final byte[] build0x1533(OgeIRDeviceModel ogeIRDeviceModel, OgeInfraredCodeSet ogeInfraredCodeSet) {
		try {
			// Length = 14 + four 32-byte text fields + four shorts (8) + the code set bytes. A
			// 100-byte code set gives 250.
			byte body[] = new byte[14 + 32 + 32 + 32 + 32 + (2 * 4) + ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length];
			BytesIO bodyIO = new BytesIO(body);
			bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
			bodyIO.put(ogeIRDeviceModel.getDeviceID());
			bodyIO.put(ogeIRDeviceModel.getApplianceID());
			bodyIO.put((short) ogeIRDeviceModel.getApplianceType());
			bodyIO.put(ogeIRDeviceModel.getApplianceName(), 32);
			bodyIO.put(ogeIRDeviceModel.getBrandName(), 32);
			bodyIO.put(ogeIRDeviceModel.getApplianceModel(), 32);
			bodyIO.put(ogeIRDeviceModel.getControllerModel(), 32);

			bodyIO.put((short) ogeInfraredCodeSet.getIsCombinationCode());
			bodyIO.put((short) ogeInfraredCodeSet.getIsReverseCode());
			bodyIO.put((short) ogeInfraredCodeSet.getCodeSetKeyCount());
			// The code set is preceded by its encoded byte length as a short.
			bodyIO.put((short) ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

			ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1533, 1, 0x00, 0, uid, null);

			byte datagram[] = buildDatagram(messageHead, body);
			return datagram;
		} catch (Exception e) {
			// Any failure, including a null code set string, is printed, and an empty array is
			// returned.
			e.printStackTrace();
		}
		return new byte[0];
	}

	/** 从服务器获取遥控器集合所有品牌 */
	public static final byte[] build0x1534(OgeIRDeviceModel ogeIRDeviceModel) {
		// 140 bytes: uid, device id and appliance id (12 bytes), then the name ending at 44, brand
		// at 76, appliance model at 108 and controller model at 140. There is no type field in
		// this layout.
		byte body[] = new byte[12 + 32 + 32 + 32 + 32];
		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(ogeIRDeviceModel.getDeviceID());
		bodyIO.put(ogeIRDeviceModel.getApplianceID());

		String applianceName = ogeIRDeviceModel.getApplianceName();
		if (!TextUtils.isEmpty(applianceName)) {
			for (int i = 0; i < applianceName.length(); i++) {
				byte[] bytes = applianceName.substring(i, i + 1).getBytes();
				if (bodyIO.getPosition() + bytes.length > 12 + 32) {
					break;
				}
				bodyIO.put(bytes);
			}
			// The padding of 140 - position - 96 = 44 - position ends the name field at 44.
			bodyIO.put(new byte[body.length - bodyIO.getPosition() - (32 + 32 + 32)]);
		} else {
			bodyIO.put(new byte[32]);
		}

		String brandName = ogeIRDeviceModel.getBrandName();
		if (!TextUtils.isEmpty(brandName)) {
			for (int i = 0; i < brandName.length(); i++) {
				byte[] bytes = brandName.substring(i, i + 1).getBytes();
				if (bodyIO.getPosition() + bytes.length > 12 + 32 + 32) {
					break;
				}
				bodyIO.put(bytes);
			}
			// The padding of 140 - position - 64 = 76 - position ends the brand field at 76.
			bodyIO.put(new byte[body.length - bodyIO.getPosition() - (32 + 32)]);
		} else {
			bodyIO.put(new byte[32]);
		}

		bodyIO.put(ogeIRDeviceModel.getApplianceModel(), 32);
		bodyIO.put(ogeIRDeviceModel.getControllerModel(), 32);
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1534, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/** 从服务器获取通用红外学习码 */
	public static final byte[] build0x1535(OgeIRDeviceModel ogeIRDeviceModel, OgeInfraredCodeSet ogeInfraredCodeSet) {
		try {
			// 16 bytes of ids (uid, device, appliance, code set), four shorts, then the code set
			// bytes. A 100-byte code set gives 124.
			byte body[] = new byte[4 + 4 + 4 + 4 + 2 * 4 + ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length];
			BytesIO bodyIO = new BytesIO(body);
			bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
			bodyIO.put(ogeIRDeviceModel.getDeviceID());
			bodyIO.put(ogeIRDeviceModel.getApplianceID());

			bodyIO.put(ogeInfraredCodeSet.getCodeSetID());
			bodyIO.put((short) ogeInfraredCodeSet.getIsCombinationCode());
			bodyIO.put((short) ogeInfraredCodeSet.getIsReverseCode());
			bodyIO.put((short) ogeInfraredCodeSet.getCodeSetKeyCount());
			bodyIO.put((short) ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE).length);
			bodyIO.put(ogeInfraredCodeSet.getOriginalCodeSet().getBytes(AppConstant.DEFAULT_CODE_TYPE));
			byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

			ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1535, 1, 0x00, 0, uid, null);

			byte datagram[] = buildDatagram(messageHead, body);
			return datagram;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new byte[0];

	}

	/** 从服务器获取集合红外遥控下载地址 */
	public static final byte[] build0x1536(OgeIRDeviceModel ogeIRDeviceModel) {
		// Three 4-byte ids, 12 bytes.
		byte body[] = new byte[4 + 4 + 4];
		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(ogeIRDeviceModel.getDeviceID());
		bodyIO.put(ogeIRDeviceModel.getApplianceID());
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1536, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/** 获取红外遥控器列表 */
	public static final byte[] build0x1541(int talkID) {
		// uid and talkID, 8 bytes, as in build0x1531.
		byte body[] = new byte[8];
		BytesIO bodyIO = new BytesIO(body);
		bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
		bodyIO.put(talkID);
		L.i(TAG, "0x1541=" + ByteUtils.get16FromBytes(body));
		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1541, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;

	}

	/** 提交遥控器名称修改 */
	public static final byte[] build0x1542(int talkID, List<OgeSwitchReviseModel> models) {
		// 10 fixed bytes (uid, talkID, short count) plus 40 per model (appliance id 4, id as a
		// short, type as a short, name 32). Two models give 90.
		int length = 4 + 4 + 2 + models.size() * (4 + 2 + 2 + 32);
		byte body[] = new byte[length];
		try {
			BytesIO bodyIO = new BytesIO(body);
			bodyIO.put(SeeTimeSmartSDK.getInstance().getUid());
			bodyIO.put(talkID);
			bodyIO.put((short) models.size());
			for (int i = 0; i < models.size(); i++) {
				bodyIO.put(models.get(i).getApplianceID());
				bodyIO.put((short) models.get(i).getId());
				bodyIO.put((short) models.get(i).getApplianceType());
				byte namebuff[] = new byte[32];
				// Name bytes in CODE_TYPE are copied into a zeroed 32-byte buffer and cut at 32,
				// which can split a multibyte character.
				byte reviseBytes[] = models.get(i).getApplianceName().getBytes(CODE_TYPE);
				for (int j = 0; j < namebuff.length; j++) {
					if (j >= reviseBytes.length) {
						break;
					}
					namebuff[j] = reviseBytes[j];
				}
				bodyIO.put(namebuff);
			}
		} catch (Exception e) {
			// After an exception the body is still framed, holding whatever was written and zeros
			// after it.
			e.printStackTrace();
		}

		byte[] uid = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);

		ProtocolHeader messageHead = buildHeader(body.length, INFRARED_0X1542, 1, 0x00, 0, uid, null);

		byte datagram[] = buildDatagram(messageHead, body);
		return datagram;
	}

	/************************************************** APPLog ******************************************************/
	/** 系统配置(查询) */
	public static final byte[] build0x005E(final byte flag, final String configKey) {
		byte[] userId = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// A null key returns an empty array with no header.
		if (configKey == null) {
			L.e(TAG, "buildQueryConfigCMD  configKey is null");
			return new byte[] {};
		}
		byte[] key20Byte;
		// The key QUERY_CONFIG_ALL is sent as 20 zero bytes, and any other key goes through
		// getStringBytes into 20 bytes. The body is uid 4 + key 20 = 24 bytes.
		if (!"QUERY_CONFIG_ALL".equals(configKey)) {
			key20Byte = getStringBytes(configKey, 20);
		} else {
			key20Byte = new byte[20];
		}
		byte[] body = addCMD(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), key20Byte);
		return buildDatagram(buildHeader(body.length, QUERY_CONFIG_CMD, 1, flag, 0x00, userId, EMPTY_BYTES), body);
	}

	/** 系统配置(上传) */
	public static final byte[] build0x005F(final byte flag, final int DataVersion, final String configKey, final Date date, final byte[] value) {
		byte[] userId = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// Body order: uid, getAppName(), data version in 2 bytes, key 20, current seconds 4, value
		// length 4, then the value. The timestamp comes from the clock at build time.
		byte[] key20Byte = getStringBytes(configKey, 20);
		byte[] utcByte = ByteUtils.intToBytes((int) (System.currentTimeMillis() / 1000), 4);
		byte[] body = addCMD(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), getAppName(), ByteUtils.intToBytes(DataVersion, 2), key20Byte, utcByte,
				ByteUtils.intToBytes(value.length, 4), value);
		return buildDatagram(buildHeader(body.length, UPLOAD_CONFIG_CMD, 1, flag, 0x00, userId, EMPTY_BYTES), body);
	}

	/** 系统配置(读) */
	public static final byte[] build0x0060(final byte flag, final String configKey) {
		byte[] userId = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// Same 24-byte uid-plus-key body as the query, sent as the read command.
		byte[] key20Byte = getStringBytes(configKey, 20);
		byte[] body = addCMD(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), key20Byte);
		return buildDatagram(buildHeader(body.length, DOWNLOAD_CONFIG_CMD, 1, flag, 0x00, userId, EMPTY_BYTES), body);
	}

	/** 系统配置(删除) */
	public static final byte[] build0x0061(final byte flag, final String configKey) {
		byte[] userId = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		// Same 24-byte body, sent as the delete command.
		byte[] key20Byte = getStringBytes(configKey, 20);
		byte[] body = addCMD(ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), key20Byte);
		return buildDatagram(buildHeader(body.length, DELETE_CONFIG_CMD, 1, flag, 0x00, userId, EMPTY_BYTES), body);
	}

	/************************************************** APPLogEnd ******************************************************/

	/************************************************** App硬件安全问题 ******************************************************/
	/** 获得app硬件安全问题 */
	public static byte[] build0x1E02(ArrayList<Integer> appLogStateList, byte[] appId, Activity activity, Phone readUser) {
		// Body: a 2-byte count, then each code as 2 bytes, then each data length as 2 bytes, then
		// all data blocks in the same order. getDateByCode runs twice per code, once for the
		// length and once for the bytes, so it must return the same length both times.
		byte[] userId = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
		new ArrayList<Integer>();
		List<Integer> appLogFlagList = getCodeList(appLogStateList);

		List<Byte> messageHeadBuf = new ArrayList<Byte>();
		byte[] size = ByteUtils.intToBytes(appLogFlagList.size(), 2);
		messageHeadBuf.add(size[0]);
		messageHeadBuf.add(ByteUtils.intToBytes(appLogFlagList.size(), 2)[1]);

		for (Integer index : appLogFlagList) {
			messageHeadBuf.add(ByteUtils.intToBytes(index, 2)[0]);
			messageHeadBuf.add(ByteUtils.intToBytes(index, 2)[1]);
		}
		for (Integer index : appLogFlagList) {
			byte[] size0 = ByteUtils.intToBytes(getDateByCode(index, activity, readUser).length, 2);
			messageHeadBuf.add(size0[0]);
			messageHeadBuf.add(size0[1]);
		}

		for (Integer index : appLogFlagList) {
			byte appLogByte[] = getDateByCode(index, activity, readUser);
			for (int i = 0; i < appLogByte.length; i++)
				messageHeadBuf.add(appLogByte[i]);
		}

		// Unboxes the List<Byte> into an array of the same size, which becomes the body.
		byte[] messageHeadSuperAir = new byte[messageHeadBuf.size()];
		for (int i = 0; i < messageHeadSuperAir.length; i++) {
			messageHeadSuperAir[i] = messageHeadBuf.get(i);
		}
		// The header passes 2 where most builders pass 1, and the body length is the unboxed array
		// length.
		ProtocolHeader messageHead = buildHeader(messageHeadSuperAir.length, S_READ_CONFIG_CMD_0x1E02, 2, 0, 0, userId, EMPTY_BYTES);
		byte datagram[] = buildDatagram(messageHead, messageHeadSuperAir);
		return datagram;
	}

	public static final byte[] buildNullCMD(int type, short flag) {
		// Zero-length body for any command type, with the uid as sender and an extra flag argument
		// to buildHeader.
		return buildDatagram(buildHeader(0, type, 2, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES, flag), new byte[] {});
	}

}
