/*
 * Keeps the app's parameters as a map from a numeric parameter code to a C_PhoneParamModel, with
 * typed getters and setters that each target one fixed code. Each setter writes its public field
 * and also encodes the value into the map through a setParamContent overload. Each getter decodes
 * from the map only, so a public field and its map entry can hold different values.
 * parseByteBuffer reads a server reply in two parts: a fixed header of session data, then a
 * counted list of code, size and payload entries that are merged into the map. Each merge reports
 * whether the entry was new or changed, and that result decides whether any server-address
 * parameter moved.
 */
package com.dalvevio.params;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class C_PhoneInfoModel {
	/**
	 * Map from parameter code to its stored bytes; the typed getters read only this map, so
	 * replacing it through setsPhoneInfoModel changes what every getter returns.
	 */
	public Map<Integer, C_PhoneParamModel> sPhoneInfoModel = new HashMap<>();
	public Map<Integer, C_PhoneParamModel> getsPhoneInfoModel() {
		return sPhoneInfoModel;
	}
	public void setsPhoneInfoModel(Map<Integer, C_PhoneParamModel> sPhoneInfoModel) {
		this.sPhoneInfoModel = sPhoneInfoModel;
	}

	/**
	 * Session id read from the reply header in parseByteBuffer and handed to the SDK singleton;
	 * nothing else in this class reads it.
	 */
	private int sessionId;

	// ==================================================================================================================//
	public byte appSysType;
	// APP的操作系统类型：0x01：IOS 0x02: Android； 其他值为保留。
	public String appOptSysVer;
	// APP的操作系统版本号。（V1.01）
	public byte[] appProtocolVer;
	// APP的通讯协议版本号。字符串小版本号(2)+中版本号(2)+大版本号(2)。（v1.01.001）长度10byte
	public String appMark;
	// APP 标识
	public byte[] appVer;// APP的Build模式内部版本号。长度10byte
	public String mobileMAC;
	// 手机MAC地址
	public byte lastLoginType;
	// 最后登陆账号类型：0：商家账号，1：个人账号
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public int UID;
	// APP在商家后台的账号ID
	public String appAccount;
	// 登录账号。
	public String appPwd;
	// 登录密码SHA1.
	public String appdeviceToken;
	// appdeviceToken 16进制字符串. 32byte
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appGWDomainName;
	// APP用于连接主GlobalGateway的网络域名，最大长度127byte，超过长度的数据截去，以Ascii字符读入字符串，遇到0x00终止解析字符串，该属性用于格式判定参数格式。
	public short appGWPort;
	// APP用于连接主GlobalGateway的网络端口，2bytes。
	public byte appGWProtocolType;
	// APP用于连接主GlobalGateway的通信协议类型,
	public String appGWBakDomainName;
	// APP用于连接辅GlobalGateway的网络域名，最大长度127byte，超过长度的数据截去，以Ascii字符读入字符串，遇到0x00终止解析字符串，该属性用于格式判定参数格式。
	public short appGWBakPort;
	// APP用于连接辅GlobalGateway的网络端口，2bytes。
	public byte appGWBakProtocolType;
	// APP用于连接辅GlobalGateway的通信协议类型
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appCommIP;
	// APP用于连接主大循环服务器IP，最大长度127byte，超过长度的数据截去，以Ascii字符读入字符串，遇到0x00终止解析字符串，该属性用于格式判定参数格式。
	public short appCommPort;
	// APP用于连接主大循环服务器的网络端口，2bytes。
	public byte appCommProtocolType;
	// APP连接主大循环服务器时使用的协议类型，1：TCP Client； 2：UDP Client；3:自定义（依照自定义通信参数）
	public short appCommHeartbeat;
	// APP与大循环之间的会话心跳包发送频率，秒为单位，建议为15~60s
	public short appCommOverTimeAck;
	// APP与大循环服务器之间数据通信超时判定时间，默认建议为心跳频率的5倍
	public String appCommBakIP;
	// APP用于连接备大循环服务器IP，最大长度127byte，超过长度的数据截去，以Ascii字符读入字符串，遇到0x00终止解析字符串，该属性用于格式判定参数格式。
	public short appCommBakPort;
	// APP用于连接备大循环服务器的网络端口，2bytes。
	public byte appCommBakProtocolType;
	// APP连接备大循环服务器时使用的协议类型，1：TCP Client； 2：UDP Client；3:自定义（依照自定义通信参数）
	public boolean appCommBakEnable;
	// APP用于主备大循环服务器是否切换，1：启用， 0：停用。
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appWEBDomainName;
	// APP用于连接Web服务器的网络域名，最大长度31byte，超过长度的数据截去，以Ascii字符读入字符串，遇到0x00终止解析字符串，该属性用于格式判定参数格式。
	public short appWEBPort;
	// APP用于连接Web服务器的网络端口，2bytes。
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appRouteSSID;
	// APP用于连接路由器的认证SSID，最大63 bytes
	public String appRouteBSSID;
	// Mac address , 最大12bytes
	public String appRoutePwd;
	// 路由器密码，最大31bytes
	public byte appRouteEncryptMode;
	// 路由器加密模式，1：无加密，2：WEP，3：WPA，4：WPA2，5：WAPI
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public byte[] appSecurityPublicKey;
	// APP连接设备公钥.长度32byte
	public byte[] appSecurityCommKey;
	// APP与设备[连接时]通信密钥,长度32byte
	public byte[] appSecurityapplyKey;
	// APP与设备[申请配网后]通信密钥,长度32byte
	public byte appSecurityCommMode;
	// APP与设备[连接时]通信密钥,1：Plaintext 2：AES
	public byte appSecurityapplyMode;
	// APP与设备申请密钥通信时的处理方式,1：Plaintext，2：RSA
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appAccountToken;
	// 授权登陆token,最大长度127 bytes
	//------------------------------------------------------------------------------------------------------------------------------------------------------
	public String appGroupcastIp;
	// UDP组播服务器IP，最大长度127byte
	public short appGroupcastPort;
	// 端口，2bytes
	//------------------------------------------------------------------------------------------------------------------------------------------------------

	public byte getAppSysType() {
		// Code 257 is 0x0101: the high byte picks the group (0x01 app and login, 0x02 and 0x03
		// main and backup gateway, 0x04 and 0x14 main and backup server, 0x05 web, 0x06 router,
		// 0x07 security, 0x08 token, 0x17 groupcast) and the low byte numbers the entry within it;
		// an absent code reads as 0.
		return getByte(257);
	}

	public void setAppSysType(byte appSysType) {
		// Both the field and the map entry are written, but getAppSysType reads back only from the
		// map.
		this.appSysType = appSysType;
		// A byte argument selects the single-byte overload, which stores a one-element array.
		setParamContent(257, appSysType);
	}

	public String getAppOptSysVer() {
		return getString(258);
	}

	public void setAppOptSysVer(String appOptSysVer) {
		this.appOptSysVer = appOptSysVer;
		// A String goes through ByteUtils.getBytesFromString using the string's own length;
		// passing null throws NullPointerException before the map changes.
		setParamContent(258, appOptSysVer);
	}

	public byte[] getAppProtocolVer() {
		// No length is enforced: the result holds whatever was stored under 259, or is empty when
		// the code is absent.
		return getBytes(259);
	}

	public void setAppProtocolVer(byte[] appProtocolVer) {
		this.appProtocolVer = appProtocolVer;
		setParamContent(259, appProtocolVer);
	}

	public String getAppMark() {
		return getString(260);
	}

	public void setAppMark(String appMark) {
		this.appMark = appMark;
		setParamContent(260, appMark);
	}

	public byte[] getAppVer() {
		return getBytes(261);
	}

	public void setAppVer(byte[] appVer) {
		this.appVer = appVer;
		setParamContent(261, appVer);
	}

	public String getMobileMAC() {
		return getString(262);
	}

	public void setMobileMAC(String mobileMAC) {
		this.mobileMAC = mobileMAC;
		setParamContent(262, mobileMAC);
	}

	public byte getLastLoginType() {
		return getByte(263);
	}

	public void setLastLoginType(byte lastLoginType) {
		this.lastLoginType = lastLoginType;
		setParamContent(263, lastLoginType);
	}

	public int getUID() {
		// Reads the four bytes stored under 264 (0x0108); parseByteBuffer assigns the UID field
		// directly, so after parsing this still returns the last setUID value or 0 unless the
		// reply's parameter list carried code 264.
		return getInt(264);
	}

	public void setUID(int uid) {
		UID = uid;
		// The int overload stores four bytes, low byte first: 0x01020304 becomes {0x04, 0x03,
		// 0x02, 0x01}.
		setParamContent(264, uid);
	}

	public String getAppAccount() {
		return getString(265);
	}

	public void setAppAccount(String appAccount) {
		this.appAccount = appAccount;
		setParamContent(265, appAccount);
	}

	public String getAppPwd() {
		return getString(266);
	}

	public void setAppPwd(String appPwd) {
		this.appPwd = appPwd;
		setParamContent(266, appPwd);
	}

	public String getAppdeviceToken() {
		return getString(267);
	}

	public void setAppdeviceToken(String appdeviceToken) {
		this.appdeviceToken = appdeviceToken;
		setParamContent(267, appdeviceToken);
	}

	public String getAppGWDomainName() {
		// 513 is 0x0201, one of the eight codes serverAddressChange watches for changes.
		return getString(513);
	}

	public void setAppGWDomainName(String appGWDomainName) {
		this.appGWDomainName = appGWDomainName;
		setParamContent(513, appGWDomainName);
	}

	public short getAppGWPort() {
		// The short overload stores two bytes, low byte first.
		return getShort(514);
	}

	public void setAppGWPort(short appGWPort) {
		this.appGWPort = appGWPort;
		setParamContent(514, appGWPort);
	}

	public byte getAppGWProtocolType() {
		return getByte(515);
	}

	public void setAppGWProtocolType(byte appGWProtocolType) {
		this.appGWProtocolType = appGWProtocolType;
		setParamContent(515, appGWProtocolType);
	}

	public String getAppGWBakDomainName() {
		return getString(769);
	}

	public void setAppGWBakDomainName(String appGWBakDomainName) {
		this.appGWBakDomainName = appGWBakDomainName;
		setParamContent(769, appGWBakDomainName);
	}

	public short getAppGWBakPort() {
		return getShort(770);
	}

	public void setAppGWBakPort(short appGWBakPort) {
		this.appGWBakPort = appGWBakPort;
		setParamContent(770, appGWBakPort);
	}

	public byte getAppGWBakProtocolType() {
		return getByte(771);
	}

	public void setAppGWBakProtocolType(byte appGWBakProtocolType) {
		this.appGWBakProtocolType = appGWBakProtocolType;
		setParamContent(771, appGWBakProtocolType);
	}

	public String getAppCommIP() {
		return getString(1025);
	}

	public void setAppCommIP(String appCommIP) {
		this.appCommIP = appCommIP;
		setParamContent(1025, appCommIP);
	}

	public short getAppCommPort() {
		return getShort(1026);
	}

	public void setAppCommPort(short appCommPort) {
		this.appCommPort = appCommPort;
		setParamContent(1026, appCommPort);
	}

	public byte getAppCommProtocolType() {
		return getByte(1027);
	}

	public void setAppCommProtocolType(byte appCommProtocolType) {
		this.appCommProtocolType = appCommProtocolType;
		setParamContent(1027, appCommProtocolType);
	}

	public short getAppCommHeartbeat() {
		// 1028 (0x0404) is also pushed to the SDK as the heart time at the end of parseByteBuffer.
		return getShort(1028);
	}

	public void setAppCommHeartbeat(short appCommHeartbeat) {
		this.appCommHeartbeat = appCommHeartbeat;
		setParamContent(1028, appCommHeartbeat);
	}

	public short getAppCommOverTimeAck() {
		// 1029 (0x0405) becomes the SDK expire time at the end of parseByteBuffer.
		return getShort(1029);
	}

	public void setAppCommOverTimeAck(short appCommOverTimeAck) {
		this.appCommOverTimeAck = appCommOverTimeAck;
		setParamContent(1029, appCommOverTimeAck);
	}

	public String getAppCommBakIP() {
		// 5121 is 0x1401; the backup server entries sit under high byte 0x14 rather than
		// continuing the 0x04 group.
		return getString(5121);
	}

	public void setAppCommBakIP(String appCommBakIP) {
		this.appCommBakIP = appCommBakIP;
		setParamContent(5121, appCommBakIP);
	}

	public short getAppCommBakPort() {
		return getShort(5122);
	}

	public void setAppCommBakPort(short appCommBakPort) {
		this.appCommBakPort = appCommBakPort;
		setParamContent(5122, appCommBakPort);
	}

	public byte getAppCommBakProtocolType() {
		return getByte(5123);
	}

	public void setAppCommBakProtocolType(byte appCommBakProtocolType) {
		this.appCommBakProtocolType = appCommBakProtocolType;
		setParamContent(5123, appCommBakProtocolType);
	}

	public boolean isAppCommBakEnable() {
		// Only the first stored byte is tested, so both a one-byte {1} and the four-byte {1,0,0,0}
		// written by the setter read as true.
		return getByte(5124) == 1;
	}

	public void setAppCommBakEnable(boolean appCommBakEnable) {
		this.appCommBakEnable = appCommBakEnable;
		// The conditional yields an int, so the int overload stores four bytes: true becomes
		// {1,0,0,0}, false {0,0,0,0}.
		setParamContent(5124, appCommBakEnable ? 1 : 0);
	}

	public String getAppWEBDomainName() {
		return getString(1281);
	}

	public void setAppWEBDomainName(String appWEBDomainName) {
		this.appWEBDomainName = appWEBDomainName;
		setParamContent(1281, appWEBDomainName);
	}

	public short getAppWEBPort() {
		return getShort(1282);
	}

	public void setAppWEBPort(short appWEBPort) {
		this.appWEBPort = appWEBPort;
		setParamContent(1282, appWEBPort);
	}

	public String getAppRouteSSID() {
		return getString(1537);
	}

	public void setAppRouteSSID(String appRouteSSID) {
		this.appRouteSSID = appRouteSSID;
		setParamContent(1537, appRouteSSID);
	}

	public String getAppRouteBSSID() {
		return getString(1538);
	}

	public void setAppRouteBSSID(String appRouteBSSID) {
		this.appRouteBSSID = appRouteBSSID;
		setParamContent(1538, appRouteBSSID);
	}

	public String getAppRoutePwd() {
		return getString(1539);
	}

	public void setAppRoutePwd(String appRoutePwd) {
		this.appRoutePwd = appRoutePwd;
		setParamContent(1539, appRoutePwd);
	}

	public byte getAppRouteEncryptMode() {
		return getByte(1540);
	}

	public void setAppRouteEncryptMode(byte appRouteEncryptMode) {
		this.appRouteEncryptMode = appRouteEncryptMode;
		setParamContent(1540, appRouteEncryptMode);
	}

	public byte[] getAppSecurityPublicKey() {
		// Keys come back at whatever length was stored; getBytes(code, len) gives a fixed-length
		// array instead.
		return getBytes(1793);
	}

	public void setAppSecurityPublicKey(byte[] appSecurityPublicKey) {
		this.appSecurityPublicKey = appSecurityPublicKey;
		setParamContent(1793, appSecurityPublicKey);
	}

	public byte[] getAppSecurityCommKey() {
		return getBytes(1794);
	}

	public void setAppSecurityCommKey(byte[] appSecurityCommKey) {
		this.appSecurityCommKey = appSecurityCommKey;
		setParamContent(1794, appSecurityCommKey);
	}

	public byte[] getAppSecurityapplyKey() {
		return getBytes(1795);
	}

	public void setAppSecurityapplyKey(byte[] appSecurityapplyKey) {
		this.appSecurityapplyKey = appSecurityapplyKey;
		setParamContent(1795, appSecurityapplyKey);
	}

	public byte getAppSecurityCommMode() {
		return getByte(1796);
	}

	public void setAppSecurityCommMode(byte appSecurityCommMode) {
		this.appSecurityCommMode = appSecurityCommMode;
		setParamContent(1796, appSecurityCommMode);
	}

	public byte getAppSecurityapplyMode() {
		return getByte(1797);
	}

	public void setAppSecurityapplyMode(byte appSecurityapplyMode) {
		this.appSecurityapplyMode = appSecurityapplyMode;
		setParamContent(1797, appSecurityapplyMode);
	}

	public String getAppAccountToken() {
		// 2049 (0x0801) is read back at the end of parseByteBuffer and passed to the SDK as the
		// access token.
		return getString(2049);
	}

	public void setAppAccountToken(String appAccountToken) {
		this.appAccountToken = appAccountToken;
		setParamContent(2049, appAccountToken);
	}

	public String getAppGroupcastIp() {
		// 5894 is 0x1706.
		return getString(5894);
	}

	public void setAppGroupcastIp(String appGroupcastIp) {
		this.appGroupcastIp = appGroupcastIp;
		setParamContent(5894, appGroupcastIp);
	}

	public short getAppGroupcastPort() {
		return getShort(5895);
	}

	public void setAppGroupcastPort(short appGroupcastPort) {
		this.appGroupcastPort = appGroupcastPort;
		setParamContent(5895, appGroupcastPort);
	}

	/**
	 * Empty; the Context argument is not used.
	 */
	public void init(Context context) {}

	/** 
	* Function : 解析返回参数
	* Parameters: byte[] serverData 
	 */
	public boolean parseByteBuffer(byte[] serverData) {
		// BytesIO reads sequentially, so each get below consumes bytes in this exact order and
		// moving a line shifts every later field.
		BytesIO io = new BytesIO(serverData);
		// The first 40 bytes are skipped without being inspected.
		io.getBytes(40);
		// After the skip the header holds session id (4 bytes), UID (4), communication key (32),
		// apply key (32), then one byte for each of the two modes; these go into fields only, not
		// into the map.
		sessionId = io.getInt();
		UID = io.getInt();
		appSecurityCommKey = io.getBytes(32);
		appSecurityapplyKey = io.getBytes(32);
		appSecurityCommMode = io.get();
		appSecurityapplyMode = io.get();
		
		// The SDK receives the session id, UID and communication key straight from the header,
		// before the parameter list is read.
		SeeTimeSmartSDK.getInstance().setSessionId(sessionId);
		SeeTimeSmartSDK.getInstance().setUid(UID);
		SeeTimeSmartSDK.getInstance().setCommunicationkey(appSecurityCommKey);
		
		// A date string follows the header; it is read only to move past it.
		io.getDateString();
		// 解析公有服务器列表参数
		
		short paramCount = io.getShort();
		// A negative or oversized count is replaced by 0: for a 100-byte reply, a count of 30
		// would need 120 bytes of code and size tables, so it is dropped and no entries are
		// merged.
		if (paramCount < 0 || paramCount * 4 > serverData.length) {
			paramCount = 0;
		}
		// Two tables of paramCount shorts each come first, all codes then all sizes, followed by
		// the payloads in the same order; a count of 3 means 6 bytes of codes and 6 of sizes.
		byte[] codes = io.getBytes(paramCount * 2);
		byte[] sizes = io.getBytes(paramCount * 2);
		BytesIO codeIO = new BytesIO(codes);
		BytesIO sizeIO = new BytesIO(sizes);
		Map<Integer,Boolean> serverMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < paramCount; i++) {
			short code = codeIO.getShort();
			short size = sizeIO.getShort();
			// A bad size ends the loop rather than skipping one entry, since every later payload
			// starts where this one ends.
			if (size < 0 || size > serverData.length) {
				break;
			}
			
			// The payload is taken at its declared size and stored raw, whatever type that code
			// normally holds.
			byte[] paramCode = io.getBytes(size);
			// setParamContent returns null when the bytes equal what is already stored, so the map
			// records true for new or changed codes and false for unchanged ones; a code repeated
			// in one reply keeps its last result.
			C_PhoneParamModel mParam = this.setParamContent(code, paramCode);
			if(mParam == null){
				serverMap.put((int) code, false);
			}else{
				serverMap.put((int) code, true);
			}
		}
		// These three read the map after the merge, so they use the reply's entries when present,
		// otherwise earlier setter values or the getter defaults of "" and 0.
		SeeTimeSmartSDK.getInstance().setAccessToken(getAppAccountToken());
		SeeTimeSmartSDK.getInstance().setExpireTime(getAppCommOverTimeAck());
		SeeTimeSmartSDK.getInstance().setHeartTime(getAppCommHeartbeat());
		// True when any of the eight server-address codes was added or changed by this reply.
		return serverAddressChange(serverMap);
	}
	
	/** 
	* Function :判断服务器地址参数是否有变化
	* Parameters: Map<Integer,Boolean> serverMap服务器与本地是否有差异
	* 
	* 	APP用于连接主GlobalGateway的网络域名	0x0201
		APP用于连接主GlobalGateway的网络端口	0x0202
		APP用于连接辅GlobalGateway的网络域名	0x0301
		APP用于连接辅GlobalGateway的网络端口	0x0302
		
		APP用于连接主大循环服务器IP	0x0401
		APP用于连接主大循环服务器的网络端口	0x0402
		APP用于连接备大循环服务器IP	0x1401
		APP用于连接备大循环服务器的网络端口	0x1402
	 */
	private boolean serverAddressChange(Map<Integer,Boolean> serverMap) {
		// Main and backup gateway domain and port, main and backup server IP and port; 1026 and
		// 5122 are 0x0402 and 0x1402 written in decimal.
		Integer[] serverParam = new Integer[] { DeviceParams.DP_0x0201, DeviceParams.DP_0x0202, 
			DeviceParams.DP_0x0301, DeviceParams.DP_0x0302,
			DeviceParams.DP_0x0401, 1026, DeviceParams.DP_0x1401, 5122};
		for (int i = 0; i < serverParam.length; i++) {
			// A code absent from the reply gives null and counts as unchanged; checking for null
			// first avoids unboxing a null Boolean.
			if(serverMap.get(serverParam[i]) != null && serverMap.get(serverParam[i])){
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, byte[] paramContent) {
		// A null payload stores nothing and returns null, which parseByteBuffer would count as
		// unchanged.
		if (paramContent == null) {
			return null;
		}
		C_PhoneParamModel paramModel = sPhoneInfoModel.get(Integer.valueOf(paramCode));
		C_PhoneParamModel newModel;
		// The first time a code is seen, a new model is created and stored, and that counts as a
		// change.
		if (paramModel == null) {
			newModel = new C_PhoneParamModel();
			newModel.setParamCode(paramCode);
			newModel.setParamContent(paramContent);
			sPhoneInfoModel.put(paramCode, newModel);
			paramModel = newModel;
		} else {
			// Content is compared by value with Arrays.equals, so an equal copy returns null and
			// leaves the entry as it was.
			if (!Arrays.equals(paramContent, paramModel.getParamContent())) {
				paramModel.setParamContent(paramContent);
			} else {
				return null;
			}
		}
		return paramModel;
	}

	/**
	 * 获取字符串类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public String getString(int paramCode) {
		try {
			// A missing code and a decoding exception both yield an empty string, so callers
			// cannot tell them apart from the result.
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return "";
			}
			return ByteUtils.bytesToString(sPhoneInfoModel.get(paramCode).getParamContent());
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return "";
		}
	}

	/**
	 * 获取byte类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public byte getByte(int paramCode) {
		try {
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return 0x00;
			}
			// An empty stored array throws ArrayIndexOutOfBoundsException, which the catch turns
			// into 0.
			return sPhoneInfoModel.get(paramCode).getParamContent()[0];
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return 0x00;
		}
	}

	/**
	 * 获取byte类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public byte[] getBytes(int paramCode) {
		try {
			// A missing code returns a new empty array.
			byte[] bs = new byte[]{};
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return bs;
			}
			return sPhoneInfoModel.get(paramCode).getParamContent();
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return new byte[]{};
		}
	}

	/**
	 * 获取byte类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public byte[] getBytes(int paramCode, int len) {
		try {
			byte[] bs = new byte[]{};
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return bs;
			}
			byte[] rst = sPhoneInfoModel.get(paramCode).getParamContent();
			// When the code exists the result is cut or zero-padded to len bytes: stored {1,2,3}
			// with len 5 gives {1,2,3,0,0}, with len 2 gives {1,2}; a missing code still returns
			// an empty array.
			if (rst.length > len) {
				rst = Arrays.copyOf(rst, len);
			} else if (rst.length < len) {
				byte[] mRst = new byte[len];
				System.arraycopy(rst, 0, mRst, 0, rst.length);
				rst = mRst;
			}
			return rst;
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			// On an exception the result is len zero bytes.
			return new byte[len];
		}
	}


	/**
	 * 获取short类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public short getShort(int paramCode) {
		try {
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return 0;
			}
			return ByteUtils.byteToShort(sPhoneInfoModel.get(paramCode).getParamContent());
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return 0;
		}
	}

	/**
	 * 获取int类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public int getInt(int paramCode) {
		try {
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return 0;
			}
			return ByteUtils.bytesToInt(sPhoneInfoModel.get(paramCode).getParamContent());
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return 0;
		}
	}
	/**
	 * 获取long类型
	 *
	 * @param paramCode
	 * @return 参数内容
	 */
	public long getLong(int paramCode) {
		try {
			if (!sPhoneInfoModel.containsKey(paramCode)) {
				return 0L;
			}
			return ByteUtils.bytesToLong(sPhoneInfoModel.get(paramCode).getParamContent());
		} catch (Exception e) {
			L.e("参数转换getString异常： 参数编码：0x" + paramCode + " 参数值：");
			return 0L;
		}
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, String paramContent) {
		// The string's char count is passed as the byte length; a null string throws
		// NullPointerException here instead of returning null like the byte[] overload.
		return setParamContent(paramCode, ByteUtils.getBytesFromString(paramContent, paramContent.length()));
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, byte paramContent) {
		return setParamContent(paramCode, new byte[]{paramContent});
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, short paramContent) {
		// Low byte first: 0x1234 is stored as {0x34, 0x12}.
		return setParamContent(paramCode, new byte[]{(byte) paramContent, (byte) (paramContent >> 8)});
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, int paramContent) {
		return setParamContent(paramCode, new byte[]{(byte) paramContent, (byte) (paramContent >> 8), (byte) (paramContent >> 16),
				(byte) (paramContent >> 24)});
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, long paramContent) {
		// Eight bytes, low byte first, in the same order as the short and int forms.
		return setParamContent(paramCode, new byte[]{(byte) paramContent, (byte) (paramContent >> 8), (byte) (paramContent >> 16),
				(byte) (paramContent >> 24), (byte) (paramContent >> 32), (byte) (paramContent >> 40), (byte) (paramContent >> 48), (byte) (paramContent >> 56)});
	}

	/**
	 * 设置参数内容
	 *
	 * @param paramCode
	 * @param paramContent
	 */
	public C_PhoneParamModel setParamContent(int paramCode, Date paramContent) {
		// Milliseconds are divided down to whole seconds and narrowed to int, so 1500 ms stores 1,
		// as four bytes through the int overload.
		return setParamContent(paramCode, (int) (paramContent.getTime() / 1000));
	}
}
