/*
 * Holds the state shared by every kind of smart device model, stores it through LitePal, and turns
 * it into protocol commands or fills it from device datagrams. Most command getters look up the
 * current user's OgeDeviceOfUser relation for deviceID. When that relation is missing they return
 * a zero-filled buffer of ProtocolConstants.bufferMinLength. Otherwise they hand the decrypted
 * password and this model to a datagram factory. Incoming data arrives through
 * parseStateUDPDatagram or parse1333Data, which set the common fields and then pass the
 * work-status bytes to the subclass's parseWorkStatus. Static finders search the concrete model
 * tables in a fixed order, and the copy0x0131x helpers merge a freshly received model into a
 * cached one and report whether anything changed.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevio.MyApplication;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.APHelper;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.CrcUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.AbstractDatagramFactory;
import com.dalvevio.data.assembly.CommonDeviceDatagramFactory;
import com.dalvevio.data.assembly.LightDeviceDatagramFactory;
import com.dalvevio.data.assembly.java.SPlugDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * Equality and hashing rest only on the concrete class and deviceID, so two models of the same
 * device compare equal even when their other fields differ; deepEquals is the abstract hook for
 * comparing every property.
 */
public abstract class OgeCommonDeviceModel extends DataSupport implements
		Serializable, Showable {

	/**
	 * Also used as the log tag when isAttrEnable rejects an index.
	 */
	public static final String PASS_KEY = "OgeCommonDeviceModel";
	public static final int SEC_PUBLIC = 0;
	public static final int SEC_SECURITY = 1;

	/**
	 * LitePal keeps deviceID non-null and unique within each model's table; findByDids deletes
	 * found rows whose deviceID reads 0 instead of returning them.
	 */
	@Column(nullable = false, unique = true)
	protected int deviceID;
	protected int groupID;
	protected int directionequipment;
	protected String deviceName;
	protected String deviceMAC;

	protected String devicePsw;
	protected String deviceManagerPsw;
	protected int deviceMainType;
	protected int deviceSubType;
	/**
	 * Pre-sized to six bytes, the length of a MAC address; the setter replaces the array without
	 * checking its length.
	 */
	protected byte[] wifiMac = new byte[6];
	protected int serverState;
	protected String firmwareVersion;
	/**
	 * Eight bytes when set through setProductAttribute, which drops arrays of any other length;
	 * byte 7 backs getAutomationSupportType, bytes 0 and 1 feed light models' ratio attributes,
	 * and isAttrEnable tests single bits of it.
	 */
	protected byte[] productAttribute;
	protected byte[] identifierExtension;
	protected int resetVersion;
	/**
	 * Selects which stored password getPasswrodDecrypt decodes: 1 picks deviceManagerPsw, any
	 * other value picks devicePsw; parse1333Data sets it from the user-type byte.
	 */
	private int deviceUserType;
	/** 例 220.260.260.260 */
	protected String deviceIp;

	// 固件版本号
	protected String proVersion;
	protected String deviceFirmware;
	protected int wifiPower;
	protected boolean isLocal;

	/**
	 * Compared against LOCAL_LINE (3), REMOTE_LINE (1) and OFF_LINE (2); setOnLineState leaves it
	 * untouched for virtual devices, so once that flag is set the value stops changing.
	 */
	protected int onLineState;

	protected byte timeZoneHour;
	protected byte timeZoneMinute;
	protected int timeZoneCityId;

	protected byte[] deviceAuthCode;

	/**
	 * Holds the same 0 and 1 as SEC_PUBLIC and SEC_SECURITY; parseStateUDPDatagram leaves it 0 for
	 * protocol major versions of 2 or lower because that byte is absent there.
	 */
	protected int safetyRank;// 0 公开 1 密码

	protected String deviceApSsid;
	protected String deviceApPwd;
	protected int configStatus;
	protected int workPattern;
	protected String defaultPicPath;
	protected String picPath;

	/**
	 * Written by its setter and synced from byte 7 in setProductAttribute, but
	 * getAutomationSupportType reads productAttribute directly, so that getter needs
	 * productAttribute to be set first.
	 */
	protected int automationSupportType;
	
	
	/**
	 * Fields marked ignore are not stored by LitePal and live only in memory, so a model reloaded
	 * from the database starts them at their initial values.
	 */
	@Column(ignore = true)
	protected byte[] reportStates;

	@Column(ignore = true)
	protected boolean checked = false;

	@Column(ignore = true)
	protected boolean isVirtualDevice;// 是否为虚拟设备,只用于内存中的标识

	protected String routerSsid;
	protected String routerPwd;
	@Column(ignore = true)
	protected int applianceID;

	public Long getSessionId() {
		return sessionId;
	}

	public void setSessionId(Long sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * Taken from the datagram header's session in parseStateUDPDatagram; as a boxed Long it stays
	 * null until a state datagram is parsed or the setter is called.
	 */
	protected Long sessionId;
	
	public int getDirectionequipment() {
		return directionequipment;
	}

	public void setDirectionequipment(int directionequipment) {
		this.directionequipment = directionequipment;
	}

	@Column(ignore = true)
	protected boolean bleOnLine;

	public boolean isBleOnLine() {
		return bleOnLine;
	}

	public void setBleOnLine(boolean bleOnLine) {
		this.bleOnLine = bleOnLine;
	}

	public String getBLEMacAddress() {
		return mBLEMacAddress;
	}

	public void setBLEMacAddress(String mBLEMacAddress) {
		this.mBLEMacAddress = mBLEMacAddress;
	}

	// 蓝牙的mac地址
	@Column(ignore = true)
	protected String mBLEMacAddress;

	@Column(ignore = true)
	protected String mBLEName;

	public String getBLEName() {
		return mBLEName;
	}

	public void setBLEName(String mBLEName) {
		this.mBLEName = mBLEName;
	}

	public int getApplianceID() {
		return applianceID;
	}

	public void setApplianceID(int mApplianceID) {
		applianceID = mApplianceID;
	}

	/**
	 * Returns byte 7 of productAttribute sign-extended, not the stored field, so an attribute byte
	 * of 0x81 yields -127 rather than 129.
	 */
	public int getAutomationSupportType() {
		return productAttribute[7];
	}

	public void setAutomationSupportType(int automationSupportType) {
		this.automationSupportType = automationSupportType;
	}

	public String getRouterSsid() {
		// A null SSID is replaced by an empty string and that string is kept in the field, so
		// later reads and a LitePal save see an empty value instead of null.
		if (routerSsid == null) {
			routerSsid = "";
		}
		return routerSsid;
	}

	public void setRouterSsid(String routerSsid) {
		this.routerSsid = routerSsid;
	}

	public String getRouterPwd() {
		// Same null handling as getRouterSsid: the empty string is written back.
		if (routerPwd == null) {
			routerPwd = "";
		}
		return routerPwd;
	}

	public void setRouterPwd(String routerPwd) {
		this.routerPwd = routerPwd;
	}

	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}

	/**
	 * Raw work-status bytes whose meaning belongs to each subclass; the setter always re-runs
	 * parseWorkStatus so the decoded subclass fields follow the array.
	 */
	protected byte[] workStatus;

	public byte[] getWorkStatus() {
		return workStatus;
	}

	public void setWorkStatus(byte[] workStatus) {
		this.workStatus = workStatus;
		// Runs after the field is assigned, so parseWorkStatus sees the new bytes if it also reads
		// getWorkStatus.
		parseWorkStatus(workStatus);
	}

	protected byte[] localConversionID;

	public byte[] getLocalConversionID() {
		return localConversionID;
	}

	public void setLocalConversionID(byte[] localConversionID) {
		this.localConversionID = localConversionID;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean isLocal) {
		this.isLocal = isLocal;
	}

	public int getDeviceUserType() {
		return deviceUserType;
	}

	public void setDeviceUserType(int deviceUserType) {
		this.deviceUserType = deviceUserType;
	}

	public byte[] getReportStates() {
		return reportStates;
	}

	public void setReportStates(byte[] reportStates) {
		this.reportStates = reportStates;
	}

	public String getDefaultPicPath() {
		return defaultPicPath;
	}

	public void setDefaultPicPath(String defaultPicPath) {
		this.defaultPicPath = defaultPicPath;
	}

	public String getDeviceApPwd() {
		// Unlike getRouterPwd, null is mapped to an empty string without being written back to the
		// field.
		return deviceApPwd == null ? "" : deviceApPwd;
	}

	public void setDeviceApPwd(String deviceApPwd) {
		this.deviceApPwd = deviceApPwd;
	}

	public int getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(int configStatus) {
		this.configStatus = configStatus;
	}

	public int getWorkPattern() {
		return workPattern;
	}

	public void setWorkPattern(int workPattern) {
		this.workPattern = workPattern;
	}

	public String getDeviceApSsid() {
		return deviceApSsid;
	}

	public void setDeviceApSsid(String deviceApSsid) {
		this.deviceApSsid = deviceApSsid;
	}

	public String getDeviceFirmware() {
		return deviceFirmware;
	}

	public boolean isVirtualDevice() {
		return isVirtualDevice;
	}

	public void setVirtualDevice(boolean isVirtualDevice) {
		this.isVirtualDevice = isVirtualDevice;
	}

	public void setDeviceFirmware(String deviceFirmware) {
		this.deviceFirmware = deviceFirmware;
	}

	public int getWifiPower() {
		return wifiPower;
	}

	public void setWifiPower(int wifiPower) {
		this.wifiPower = wifiPower;
	}

	public byte getTimeZoneHour() {
		return timeZoneHour;
	}

	public void setTimeZoneHour(byte timeZoneHour) {
		this.timeZoneHour = timeZoneHour;
	}

	public byte getTimeZoneMinute() {
		return timeZoneMinute;
	}

	public void setTimeZoneMinute(byte timeZoneMinute) {
		this.timeZoneMinute = timeZoneMinute;
	}

	public int getTimeZoneCityId() {
		return timeZoneCityId;
	}

	public void setTimeZoneCityId(int timeZoneCityId) {
		this.timeZoneCityId = timeZoneCityId;
	}

	public byte[] getDeviceAuthCode() {
		return deviceAuthCode;
	}

	public void setDeviceAuthCode(byte[] deviceAuthCode) {
		this.deviceAuthCode = deviceAuthCode;
	}

	public int getSafetyRank() {
		return safetyRank;
	}

	public void setSafetyRank(int safetyRank) {
		this.safetyRank = safetyRank;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public String getProVersion() {
		return proVersion;
	}

	public void setProVersion(String proVersion) {
		this.proVersion = proVersion;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public int getOnLineState() {
		return onLineState;
	}

	public void setOnLineState(int onLineState) {
		// Virtual devices ignore every online-state update, including the LOCAL_LINE set by
		// fillCommonDevice and the server state copied in copy0x01304.
		if (isVirtualDevice) {
			// 虚拟设备永远不在线
			return;
		}
		this.onLineState = onLineState;
	}

	public String getDeviceMAC() {
		return deviceMAC;
	}

	public void setDeviceMAC(String deviceMAC) {
		this.deviceMAC = deviceMAC;
	}

	public void setMacString(byte[] macBytes) {
		// Converts raw MAC bytes to the string form kept in deviceMAC; get1333DataIngoreWorkStatus
		// turns that string back into bytes with ByteUtils.getMacBytes.
		this.deviceMAC = ByteUtils.getMacString(macBytes);
	}

	/** 例 220.260.260.260 */
	public String getDeviceIp() {
		return deviceIp;
	}

	/** 例 220.260.260.260 */
	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public int getDeviceMainType() {
		return deviceMainType;
	}

	public void setDeviceMainType(int deviceMainType) {
		this.deviceMainType = deviceMainType;
	}

	public int getDeviceSubType() {
		return deviceSubType;
	}

	public void setDeviceSubType(int deviceSubType) {
		this.deviceSubType = deviceSubType;
	}

	public byte[] getWifiMac() {
		return wifiMac;
	}

	public void setWifiMac(byte[] wifiMac) {
		this.wifiMac = wifiMac;
	}

	public int getServerState() {
		return serverState;
	}

	public void setServerState(int serverState) {
		this.serverState = serverState;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * 获取设备的属性值
	 * 
	 * @return
	 */
	public byte[] getProductAttribute() {
		return productAttribute;
	}

	/**
	 * 配置设备的属性值,长度必须为8
	 */
	public void setProductAttribute(byte[] productAttribute) {
		// Arrays of any length other than 8 are ignored and the previous attributes are kept; a
		// null array throws here because its length is read directly.
		if (productAttribute.length != 8) {
			return;
		}
		this.productAttribute = productAttribute;
		// Keeps the automationSupportType field, which LitePal stores, in step with byte 7.
		setAutomationSupportType(productAttribute[7]);
	}

	public boolean isOverloadAlarmSupport() {
		// Bit 1 of attribute byte 4; for example a byte 4 of 0x02 or 0x06 gives true, while 0x04
		// gives false.
		return isAttrEnable(4, 1);
	}

	/**
	 * 判断属性指定位置是否为1
	 * 
	 * @param index
	 *            产品属性的索引
	 * @param bIndex
	 *            字节第几个位
	 * @return
	 */
	public boolean isAttrEnable(int index, int bIndex) {
		boolean result = false;
		// A missing attribute array gives false silently, while a bad byte index or bit index
		// below logs an error first.
		if (productAttribute == null) {
			return false;
		}
		if (index < 0 || index >= productAttribute.length) {
			Log.e(PASS_KEY, "获取属性索引值超出范围" + productAttribute.length);
			return false;
		}
		byte attr = productAttribute[index];
		if (bIndex < 0 || bIndex > 7) {
			Log.e(PASS_KEY, "获取属性索引值超出范围[0-7] bIndex=" + bIndex);
			return false;
		}
		// Masks a single bit: index 4, bIndex 1 and attr 0x06 compute 0x06 & 0x02 = 0x02, which is
		// non-zero, so the bit counts as enabled.
		if ((attr & (1 << bIndex)) != 0) {
			result = true;
		}
		return result;
	}

	public byte[] getIdentifierExtension() {
		// Lazily creates and keeps a 32-byte zero array, the same size as the slot parse1333Data
		// reads, so callers of this getter never see null.
		if (identifierExtension == null) {
			identifierExtension = new byte[32];
		}
		return identifierExtension;
	}

	public void setIdentifierExtension(byte[] identifierExtension) {
		this.identifierExtension = identifierExtension;
	}

	public int getResetVersion() {
		return resetVersion;
	}

	public void setResetVersion(int resetVersion) {
		this.resetVersion = resetVersion;
	}

	/** 普通用户密码相关 */
	public String getDevicePsw() {
		return devicePsw;
	}

	public void setDevicePsw(String devicePsw) {
		this.devicePsw = devicePsw;
	}

	/** 管理员用户密码相关 */
	public String getDeviceManagerPsw() {
		return deviceManagerPsw;
	}

	public void setDeviceManagerPsw(String deviceManagerPsw) {
		this.deviceManagerPsw = deviceManagerPsw;
	}

	public String getRandomDefaultPicPath() {
		String[] pics = { "img_home_1", "img_home_2", "img_home_3",
				"img_home_4" };
		Random random = new Random();
		int nextInt = random.nextInt(3);
		return pics[nextInt];
	}

	public static OgeCommonDeviceModel findByDid(int deviceId) {
		// Tables are tried in a fixed order and the first hit is returned, so if one deviceID
		// existed in two tables the earlier type wins, light first and water heating last; null
		// means no table holds it.
		OgeLightModel lightModel = OgeLightModel.findByDid(deviceId);
		if (lightModel != null) {
			return lightModel;
		}

		OgeSwitchModel switchModel = OgeSwitchModel.findByDid(deviceId);
		if (switchModel != null) {
			return switchModel;
		}
		OgeFeedFishModel fishModel = OgeFeedFishModel.findByDid(deviceId);
		if (fishModel != null) {
			return fishModel;
		}

		OgeCookerModel cookerModel = OgeCookerModel.findByDid(deviceId);
		if (cookerModel != null) {
			return cookerModel;
		}

		OgeFanModel fanModel = OgeFanModel.findByDid(deviceId);
		if (fanModel != null) {
			return fanModel;
		}

		OgeSplcModel splcModel = OgeSplcModel.findByDid(deviceId);
		if (splcModel != null) {
			return splcModel;
		}

		OgeSPlugModel plugModel = OgeSPlugModel.findByDid(deviceId);
		if (plugModel != null) {
			return plugModel;
		}

		OgeWaterHeatingModel waterModel = OgeWaterHeatingModel.findByDid(deviceId);
		if (waterModel != null) {
			return waterModel;
		}

		return null;
	}

	public int getSignalIcon() {

		// An offline device always shows icon_wifi4 whatever wifiPower says. Online, power 1 or 2
		// maps to icon_wifi0, 3 to icon_wifi1, 4 to icon_wifi2, 5 or 6 to icon_wifi3, and any
		// other value such as 0 falls back to icon_wifi0.
		int icon = R.drawable.icon_wifi0;
		if (onLineState == OFF_LINE) {
			icon = R.drawable.icon_wifi4;
		} else {
			switch (wifiPower) {
			case 1:
			case 2:
				icon = R.drawable.icon_wifi0;
				break;
			case 3:
				icon = R.drawable.icon_wifi1;
				break;
			case 4:
				icon = R.drawable.icon_wifi2;
				break;
			case 5:
			case 6:
				icon = R.drawable.icon_wifi3;
				break;
			default:
				icon = R.drawable.icon_wifi0;
				break;
			}
		}

		return icon;
	}

	public int getSignalStringResId() {
		// Uses the same power bands as getSignalIcon but ignores onLineState; an out-of-band value
		// such as 0 or 7 gives Relay_Switch_WifiPower2, whereas getSignalIcon falls back to its
		// lowest icon.
		int strId = R.string.Relay_Switch_WifiPower1;
		switch (wifiPower) {
		case 1:
		case 2:
			strId = R.string.Relay_Switch_WifiPower1;
			break;
		case 3:
			strId = R.string.Relay_Switch_WifiPower2;
			break;
		case 4:
			strId = R.string.Relay_Switch_WifiPower3;
			break;
		case 5:
		case 6:
			strId = R.string.Relay_Switch_WifiPower4;
			break;

		default:
			strId = R.string.Relay_Switch_WifiPower2;
			break;
		}
		return strId;
	}

	/**
	 * 获取在线修改信息主机名的指令
	 */
	public byte[] getChangeHostNameCMD() {
		// Commands are built for the logged-in user. The uid and deviceID must have a stored
		// OgeDeviceOfUser relation; otherwise a zero-filled buffer of bufferMinLength comes back
		// instead of a real datagram.
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		byte[] cmd = CommonDeviceDatagramFactory.build0x0202(
				tmpDeviceOfUser.getPasswrodDecrypt(), this);
		return cmd;
	}

	/**
	 * 获取在线修改信息主机名的指令
	 */
	public byte[] getChangeHostNameCMD2_50() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// Same lookup as getChangeHostNameCMD, but it builds with the 2.50 variant of the 0x0202
		// factory method.
		byte[] cmd = CommonDeviceDatagramFactory.build0x0202_250(
				tmpDeviceOfUser.getPasswrodDecrypt(), this);
		return cmd;
	}

	/**
	 * 获取单只设备查询指令.
	 */
	public byte[] getDirectCMD() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// Builds through SPlugDeviceDatagramFactory whatever concrete subclass this is, passing
		// the decrypted relation password.
		return SPlugDeviceDatagramFactory.build0x0201_0x05(
				tmpDeviceOfUser.getPasswrodDecrypt(), this);
	}

	/**
	 * 获取下发场景的指令
	 * 
	 * @param task
	 *            场景对象
	 * @return
	 */
	public byte[] getSendSceneCMD(OgeUserSceneTaskModel task) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// The scene task is passed unchanged along with the decrypted password; how it is encoded
		// is left to build0x0209.
		byte[] cmd = CommonDeviceDatagramFactory.build0x0209(
				tmpDeviceOfUser.getPasswrodDecrypt(), this, task);
		return cmd;
	}

	/**
	 * 获取启动和停止自动化设置的指令
	 * 
	 * @param auto
	 *            要设置的自动化
	 * 
	 * @return
	 */
	public byte[] getEnableAutomationCMD(OgeAutomationModel auto) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		byte[] cmd = CommonDeviceDatagramFactory.build0x020A(
				tmpDeviceOfUser.getPasswrodDecrypt(), this, auto);
		return cmd;
	}

	/**
	 * 获取设备恢复的指令
	 * 
	 */
	public byte[] getRecoveryCMD() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		// Recovery is refused not only when the relation is missing but also when its user type is
		// 2, with the same zero-filled buffer and the same log text.
		if (tmpDeviceOfUser == null
				|| tmpDeviceOfUser.getUserType() == 2) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		byte[] cmd = LightDeviceDatagramFactory.build0x0F11(
				tmpDeviceOfUser.getPasswrodDecrypt(), this);
		return cmd;
	}

	/**
	 * 获取设备恢复的指令2_50
	 * 
	 */
	public byte[] getRecoveryCMD2_50() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null
				|| tmpDeviceOfUser.getUserType() == 2) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		byte[] cmd = LightDeviceDatagramFactory.build0x0F11_2_50(
				tmpDeviceOfUser.getPasswrodDecrypt(), this);
		return cmd;
	}

	/**
	 * 针对给定的设备获取固件升级指令 可以传入设备版本号升级
	 * 
	 * @param versionString
	 *            固件版本号
	 * @return 返回升级指令
	 */
	public byte[] firmwareUpgradeCMD2_50(String newHost, int newPort,
			String versionString) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		// The relation only gates the upgrade here. The user-type check matches getRecoveryCMD,
		// but no password reaches the builder, which takes the target host, port and version
		// string.
		if (tmpDeviceOfUser == null
				|| tmpDeviceOfUser.getUserType() == 2) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return LightDeviceDatagramFactory.build0x0F03_2_50(this, newHost,
				newPort, versionString);
	}

	/**
	 * 针对给定的设备获取固件升级指令S201
	 * 
	 * @return 返回升级指令
	 */
	public byte[] firmwareUpgradeCMDS201_2_50(String newHost, int newPort,
			String versionString, String deviceType) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null
				|| tmpDeviceOfUser.getUserType() == 2) {
			L.e("getChangeHostNameCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// Like firmwareUpgradeCMD2_50, but it also forwards deviceType to the 0x0F04 builder.
		return LightDeviceDatagramFactory.build0x0F04_2_50(this, newHost,
				newPort, versionString, deviceType);
	}

	/**
	 * 根据did获取设备对象的集合
	 * 
	 * @param dids
	 *            获取的设备们对象
	 * @return
	 */
	public static List<OgeCommonDeviceModel> findByDids(String[] dids) {
		// Each entry must be a decimal integer, since Integer.parseInt throws
		// NumberFormatException on anything else, for example "12a".
		int[] didI = new int[dids.length];
		for (int i = 0; i < dids.length; i++) {
			didI[i] = Integer.parseInt(dids[i]);
		}
		return findByDids(didI);
	}

	/**
	 * 根据did获取设备对象的集合
	 * 
	 * @param dids
	 *            获取的设备们对象
	 * @return
	 */
	public static List<OgeCommonDeviceModel> findByDids(int[] dids) {
		// Null and empty input both give a new empty list, never null.
		if (dids == null) {
			return new ArrayList<OgeCommonDeviceModel>();
		}

		if (dids.length == 0) {
			return new ArrayList<OgeCommonDeviceModel>();
		}
		List<OgeCommonDeviceModel> models = new ArrayList<OgeCommonDeviceModel>();

		// Each concrete table gets its own pass over all ids, so results come grouped by type in
		// findByDid's order and, within a type, in input order. A repeated id yields its model
		// twice, and a found row whose deviceID reads 0 is deleted from its table instead of being
		// returned.
		for (int i = 0; i < dids.length; i++) {
			OgeLightModel lightList = OgeLightModel.findByDid(dids[i]);
			if (lightList != null && lightList.getDeviceID() == 0) {
				lightList.delete();
			} else if (lightList != null) {
				models.add(lightList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeSwitchModel switchList = OgeSwitchModel.findByDid(dids[i]);
			if (switchList != null && switchList.getDeviceID() == 0) {
				switchList.delete();
			} else if (switchList != null) {
				models.add(switchList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeFeedFishModel fishList = OgeFeedFishModel.findByDid(dids[i]);
			if (fishList != null && fishList.getDeviceID() == 0) {
				fishList.delete();
			} else if (fishList != null) {
				models.add(fishList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeCookerModel cookerList = OgeCookerModel.findByDid(dids[i]);
			if (cookerList != null && cookerList.getDeviceID() == 0) {
				cookerList.delete();
			} else if (cookerList != null) {
				models.add(cookerList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeFanModel fanList = OgeFanModel.findByDid(dids[i]);
			if (fanList != null && fanList.getDeviceID() == 0) {
				fanList.delete();
			} else if (fanList != null) {
				models.add(fanList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeSplcModel fanList = OgeSplcModel.findByDid(dids[i]);
			if (fanList != null && fanList.getDeviceID() == 0) {
				fanList.delete();
			} else if (fanList != null) {
				models.add(fanList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeSPlugModel spList = OgeSPlugModel.findByDid(dids[i]);
			if (spList != null && spList.getDeviceID() == 0) {
				spList.delete();
			} else if (spList != null) {
				models.add(spList);
			}
		}
		for (int i = 0; i < dids.length; i++) {
			OgeWaterHeatingModel whList = OgeWaterHeatingModel.findByDid(dids[i]);
			if (whList != null && whList.getDeviceID() == 0) {
				whList.delete();
			} else if (whList != null) {
				models.add(whList);
			}
		}

		return models;
	}

	/**
	 * 根据did获取设备对象的集合
	 * 
	 * @param tmpDevices
	 *            用户的设备关系集合
	 * @return
	 */
	public final static List<OgeCommonDeviceModel> findByDids(
			List<OgeDeviceOfUser> tmpDevices) {
		if (tmpDevices == null) {
			return new ArrayList<OgeCommonDeviceModel>();
		}
		if (tmpDevices.size() == 0) {
			return new ArrayList<OgeCommonDeviceModel>();
		}
		// Collects the ids in list order and defers to the int[] overload, so its grouping and its
		// deletion of rows with deviceID 0 apply here too.
		int[] deviceIds = new int[tmpDevices.size()];
		for (int i = 0; i < tmpDevices.size(); i++) {
			deviceIds[i] = tmpDevices.get(i).getDeviceId();
		}
		return findByDids(deviceIds);
	}

	public static OgeCommonDeviceModel getNewInstance(int mainType, int subType) {
		OgeCommonDeviceModel m = null;
		// Branch order matters: main type 3 with sub type 11, and main type 1 with sub type 161,
		// 167 or 168, must be tested before the plain 1-or-3 case, or they would become
		// OgeSwitchModel. For example (1, 167) gives OgeSPlugModel and (1, 5) gives
		// OgeSwitchModel.
		if (mainType == 8) {
			m = new OgeLightModel();
		} else if ((mainType == 3 && subType == 11)
				|| (mainType == 1 && (subType == 161 || subType == 167 || subType == 168))) {
			m = new OgeSPlugModel();
		} else if (mainType == 1
				|| mainType == 3) {
			m = new OgeSwitchModel();
		} else if (mainType == 2) {
			m = new OgeFeedFishModel();
		} else if (mainType == 5) {
			m = new OgeCookerModel();
		} else if (mainType == 11) {
			m = new OgeFanModel();
		} else if (mainType == 13) {
			m = new OgeSplcModel();
		} else if (mainType == 6) {
			m = new OgeWaterHeatingModel();
		}
		// Unknown main types return null; only the main type is stored, so callers set the sub
		// type themselves.
		if (m != null) {
			m.setDeviceMainType(mainType);
		}
		return m;
	}

	/**
	 * 获取登陆的指令
	 * 
	 * @param payload
	 *            负载数据
	 * @return 登陆的指令
	 */
	public byte[] getLoginCMD(byte[] payload) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getLoginCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// Only the first two of the 32 authentication bytes are filled, with the two CRC bytes.
		// The rest stay zero, and if the password cannot be encoded all 32 stay zero and the
		// command is still built.
		byte[] authentication = new byte[32];
		try {
			// 拼接uid、负载数据和密码,并利用组合的数据进行crc校验
			int userId = SeeTimeSmartSDK.getInstance().getUid();
			tmpDeviceOfUser.getPasswrod();
			String unicPsw = tmpDeviceOfUser.getPasswrodDecrypt();
			// The CRC input is the current uid as 4 bytes, then the payload, then the decrypted
			// password bytes in AppConstant.DEFAULT_CODE_TYPE, joined by addCMD in that order.
			byte[] uidBytes = ByteUtils.intToBytes(userId, 4);
			byte[] org = AbstractDatagramFactory.addCMD(uidBytes, payload,
					unicPsw.getBytes(AppConstant.DEFAULT_CODE_TYPE));

			// CRC_FIRST_DATA is the starting value handed to calCrc16, which runs over the whole
			// joined array.
			short crc = CrcUtils.calCrc16(org, org.length,
					CrcUtils.CRC_FIRST_DATA);
			authentication[0] = ByteUtils.shortToByte(crc)[0];
			authentication[1] = ByteUtils.shortToByte(crc)[1];
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return CommonDeviceDatagramFactory.build0x00A1(getDeviceID(),
				getResetVersion(), authentication, tmpDeviceOfUser.getUserType());
	}

	/**
	 * 获取登陆的指令
	 * 
	 * @return 登陆的指令
	 */
	public byte[] getLoginCMD() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getLoginCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// The 2.50 login gives the factory the decrypted password instead of a CRC and, unlike the
		// payload variant, no user type.
		return CommonDeviceDatagramFactory.build0x00A1_250(getDeviceID(),
				getResetVersion(), tmpDeviceOfUser.getPasswrodDecrypt());
	}

	/**
	 * 获取单只设备查询指令.
	 * 
	 * @return
	 */
	public byte[] getQueryCMD3_0() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		// The relation lookup only gates the query; the built command takes this model alone.
		return LightDeviceDatagramFactory.build0x0301(this);
	}

	/**
	 * 获取单只设备查询指令.
	 * 
	 * @return
	 */
	public byte[] getQueryCMD2_50() {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return LightDeviceDatagramFactory.build0x0301_2_50(this);
	}

	/**
	 * 获取对应指令的根据主键id删除的结果
	 * 
	 * @param did
	 *            设备主键id
	 * @return 返回删除影响数
	 */
	public static int deleteByDid(int did) {
		// Deletes only the model findByDid returns, the first table match, and passes on LitePal's
		// affected-row count, or 0 when nothing is found.
		OgeCommonDeviceModel m = findByDid(did);
		if (m != null) {
			return m.delete();
		}
		return 0;
	}

	/**
	 * 判断两个设备对象的集合,元素的个数和内容是否 相等,即调用基类的equals方法
	 * 
	 * @param list1
	 *            集合1
	 * @param list2
	 *            集合2
	 * @return 如果是true,是相等
	 */
	public static boolean isEqual(List<OgeCommonDeviceModel> list1,
			List<OgeCommonDeviceModel> list2) {
		// Both lists are sorted in place by deviceID, so callers see their own lists reordered.
		// List.equals then compares element by element with this class's equals, meaning same
		// concrete class and same deviceID. Lists of different sizes are unequal.
		Comparator<OgeCommonDeviceModel> comparator = new Comparator<OgeCommonDeviceModel>() {

			@Override
			public int compare(OgeCommonDeviceModel lhs,
					OgeCommonDeviceModel rhs) {
				return lhs.getDeviceID() - rhs.getDeviceID();
			}
		};
		Collections.sort(list1, comparator);
		Collections.sort(list2, comparator);
		return list1.equals(list2);
	}

	/**
	 * 获取写入自定义参数的命令
	 * 
	 * @return
	 */
	public byte[] getWriteParamsCMD(List<Integer> paramType,
			List<byte[]> paramValue) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getWriteParamsCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return CommonDeviceDatagramFactory.build0x0E01(this,
				tmpDeviceOfUser.getPasswrodDecrypt(), paramType, paramValue);
	}

	/**
	 * 获取读取自定义参数的命令
	 * 
	 * @return
	 */
	public byte[] getReadParamsCMD(List<Integer> paramType) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getReadParamsCMD", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}

		return CommonDeviceDatagramFactory.build0x0E02(this,
				tmpDeviceOfUser.getPasswrodDecrypt(), paramType);
	}

	/** 判断两个设备是否相等 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass is used rather than instanceof, so an OgeLightModel and an OgeSwitchModel with
		// the same deviceID are not equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		OgeCommonDeviceModel that = (OgeCommonDeviceModel) o;

		return deviceID == that.deviceID;
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal models share a deviceID and therefore a hash.
		return deviceID;
	}

	public abstract boolean isSwitchState();

	public abstract void setSwitchState(boolean isOpen);

	public abstract List<OgeDeviceActionBean> getDeviceSupportActions(
			Context context);

	public abstract List<OgeDeviceActionBean> getDeviceSupportConditionActions(
			Context context);

	/**
	 * Decodes a work-status array into subclass fields; it is called by setWorkStatus and by
	 * parseStateUDPDatagram after the common fields are filled.
	 */
	public abstract void parseWorkStatus(byte[] wStatus);

	public abstract int getId();

	public abstract OgeCommonDeviceModel parseParams(Map<Integer, byte[]> params);

	public int getDeviceStateString() {
		// Any value other than LOCAL_LINE (3) or REMOTE_LINE (1), including OFF_LINE (2) and an
		// unset 0, maps to the offline string; the result is a string resource id, not text.
		L.i("OgeCommonDeviceModel", "mac=" + deviceMAC + " onLineState="
				+ onLineState, false);
		// 设备的在线状态 1:外网在线,2:离线,3:内网在线
		if (onLineState == LOCAL_LINE) {
			return R.string.Device_Local_Text;
		} else if (onLineState == REMOTE_LINE) {
			return R.string.Device_Remote_Text;
		} else {
			return R.string.Device_OffLine_Text;
		}
	}

	/** 根据主次设备类型获取设备图标地址,找不到时返回空字符串 */
	public String getDeviceIconUri() {
		String uri = "";
		try {
			// The key is the main and sub type as two lowercase hex digits each, so main 1 and sub
			// 161 give "01a1", and "01A1" is tried when that lookup is empty. Any exception, such
			// as a missing map, yields an empty string.
			String typeKey = String.format("%02x", deviceMainType)
					+ String.format("%02x", deviceSubType);
			String iconUri = (String) MyApplication.getInstance()
					.getDeviceICOsMap().get(typeKey);
			if (TextUtils.isEmpty(iconUri)) {
				iconUri = (String) MyApplication.getInstance()
						.getDeviceICOsMap().get(typeKey.toUpperCase());
			}
			return !TextUtils.isEmpty(iconUri) ? iconUri : uri;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public abstract OgeCommonDeviceModel copy();

	/** 判断两个设备的所有属性是否相等,包括可能的不固定属性 */
	public abstract boolean deepEquals(OgeCommonDeviceModel target,
			OgeCommonDeviceModel unique);

	public static final int PORT = 10000;

	/** 查询设备的工作模式 */
	public byte[] queryWorkType() {
		// Needs no user relation or password, unlike writeWorkType.
		return CommonDeviceDatagramFactory.build0x00A5();
	}

	/** 写入设备工作模式和工作模式下设备相关属性 */
	public byte[] writeWorkType(int type, String n1, String n2, String n3) {
		int uid = SeeTimeSmartSDK.getInstance().getUid();
		OgeDeviceOfUser tmpDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(
				deviceID, uid);
		if (tmpDeviceOfUser == null) {
			L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
			return new byte[ProtocolConstants.bufferMinLength];
		}
		return CommonDeviceDatagramFactory.build0x00A4(
				tmpDeviceOfUser.getPasswrodDecrypt(), type, n1, n2, n3);
	}

	/** 获取查询定时的指令 */
	public abstract byte[] getQueryTimingCMD();

	/** 判断管理员密码和普通密码是否同时为空 */
	public boolean isPasswordAllEmpty() {
		// Only null counts as empty, so an empty string in either field makes this return false.
		return deviceManagerPsw == null && devicePsw == null;
	}

	public static int OPEN_SERIAL = 0x0F;// 15

	/**
	 * 解析设备的UDP状态数据报
	 * 
	 * @param header
	 * @param src
	 * @return
	 */
	public OgeCommonDeviceModel parseStateUDPDatagram(ProtocolHeader header,
			byte[] src) {
		// Only the major part of the dotted protocol version is used, so "2.50" gives 2 and "3.0"
		// gives 3; a version with no digits before the first dot throws NumberFormatException.
		Integer protocolVersion = Integer.valueOf(header.getProtocolVersion().split("\\.")[0]);

		BytesIO io = new BytesIO(src);
		// The device id comes from the header, not the payload. The fields below are read in a
		// fixed order, so any layout change must be mirrored here and in headerLength.
		int deviceID = header.getIdFromRelationId();
		short resetVersion = io.getShort();
		String deviceName = io.getString(32);

		int deviceMain = io.get() & 0xFF;
		int deviceSub = io.get() & 0xFF;
		int safetyRank = 0;
		if (protocolVersion > 2) {
			safetyRank = io.get() & 0xFF;
		}

		setSessionId(Long.valueOf(header.getSession()));

		String deviceIp = io.getIPString();
		String deviceMac = io.getMacString();

		byte[] productAttribute = io.getBytes(8);
		int workPattern = io.get() & 0xFF;
		String beaconName = io.getString(32);
		int configStatus = io.getInt();
		int bufferLength = io.getShort() & 0xFFFF;
		// The fixed bytes before the work status are 2+32+1+1+4+6+8+1+32+4+2 = 93, or 94 with the
		// safety byte for versions above 2. With a 100-byte src at version 3, remaining is 6, so a
		// declared length of 20 is clamped to 6 and getBytes stays within the array.
		int headerLength = 2 + 32 + 1 + 1 + (protocolVersion > 2 ? 1 : 0)
				+ 4 + 6 + 8 + 1 + 32 + 4 + 2;
		int remaining = Math.max(0, src.length - headerLength);
		if (bufferLength > remaining) {
			bufferLength = remaining;
		}
		byte[] workStatus = io.getBytes(bufferLength);
		// Common fields are filled before parseWorkStatus, so the subclass decodes the status with
		// the main type, sub type and attributes already current.
		fillCommonDevice(deviceID, resetVersion, deviceName, deviceMain,
				deviceSub, safetyRank, deviceIp, deviceMac, productAttribute,
				workPattern, beaconName, configStatus, this);
		parseWorkStatus(workStatus);

		if (deviceMain == 8) {// 以下是设置颜色和白光饱和度
			// A main type of 8 requires this object to be an OgeLightModel, the class
			// getNewInstance creates for that type. Here a zero ratio byte overwrites the previous
			// value, while parse1333Data keeps the old one.
			OgeLightModel lgM = (OgeLightModel) this;
			lgM.setColorRatioAttr(productAttribute[0] & 0xFF);
			lgM.setWhiteRatioAttr(productAttribute[1] & 0xFF);
		}
		return this;
	}

	/**
	 * 将状态数据报中的公共数据填充到对象中
	 * 
	 * @param target
	 */
	protected static void fillCommonDevice(int deviceID, int resetVersion,
			String deviceName, int deviceMain, int deviceSub, int safetyRank,
			String deviceIp, String deviceMac, byte[] productAttribute,
			int workPattern, String beaconName, int configStatus,
			OgeCommonDeviceModel target) {
		target.setDeviceID(deviceID);
		target.setDeviceMAC(deviceMac);
		target.setDeviceName(deviceName);
		// Receiving a state datagram marks the device as on the local network; virtual devices
		// ignore this through setOnLineState.
		target.setOnLineState(LOCAL_LINE);
		target.setWorkPattern(workPattern);
		target.setDeviceApSsid(beaconName);
		target.setConfigStatus(configStatus);
		target.setSafetyRank(safetyRank);
		// Also writes the static APHelper.workPattern, so that shared value reflects whichever
		// device was parsed last.
		APHelper.workPattern = workPattern;
		target.setDeviceIp(deviceIp);
		target.setResetVersion(resetVersion);
		// setProductAttribute drops arrays that are not 8 bytes long, leaving the target's
		// previous attributes.
		target.setProductAttribute(productAttribute);
		target.setDeviceMainType(deviceMain);
		target.setDeviceSubType(deviceSub);
	}

	public static void copy(OgeCommonDeviceModel source,
			OgeCommonDeviceModel target) {
		if (target == null) {
			return;
		}
		if (source == null) {
			return;
		}
		if (TextUtils.isEmpty(target.getDeviceIp())) {
			TextUtils.isEmpty(target.getDeviceMAC());
		}
	}

	public static final int LOCAL_LINE = 3;
	public static final int REMOTE_LINE = 1;
	public static final int OFF_LINE = 2;
	/**
	 * Passed as the last argument of L.e in copy0x01304.
	 */
	public static boolean showLog;

	public static boolean copy0x01313(OgeCommonDeviceModel unique,
			OgeCommonDeviceModel src) {
		boolean updated = false;
		// Both models are serialised to the 0x1333 layout, whose work-status and password slots
		// hold constants, so only the other fields decide whether src differs. On a difference,
		// unique is overwritten from src's bytes without touching its password, server state or
		// work status.
		byte[] uniqueInfo = unique.get1333DataIngoreWorkStatus();
		byte[] srcInfo = src.get1333DataIngoreWorkStatus();
		if (Arrays.equals(uniqueInfo, srcInfo)) {
			updated = false;
		} else {
			unique.parse1333Data(srcInfo, false);
			updated = true;
		}
		return updated;
	}

	public static boolean copy0x01304(OgeCommonDeviceModel unique,
			OgeCommonDeviceModel src) {
		boolean isUpdate = false;
		// A device already seen on the local network only takes src's server state and reports no
		// change. Otherwise a different server state or different work-status bytes copy both
		// over, with the server state becoming the online state, and the method reports true. For
		// example, unique offline (2) and src server state 1 updates unique to 1 and returns true.
		if (unique.getOnLineState() == LOCAL_LINE) {
			// 只更新外网的在线状态
			unique.setServerState(src.getServerState());
			isUpdate = false;
		} else {
			if (unique.getOnLineState() != src.getServerState()
					|| !Arrays.equals(unique.getWorkStatus(),
							src.getWorkStatus())) {
				L.e("OgeCommonDeviceModel", "copy0x01304 src="
						+ src.getDeviceID() + "进入0x1314返回ture的分支 dest="
						+ unique + "SRC STATUE=" + src.getServerState(), showLog);
				unique.setOnLineState(src.getServerState());

				unique.setWorkStatus(src.getWorkStatus());
				isUpdate = true;
			}
		}
		return isUpdate;
	}

	/** 获取明文密码 */
	public String getPasswrodDecrypt() {
		// User type 1 decodes the manager password and any other type the user password; both hold
		// the encoded form written by parse1333Data.
		if (deviceUserType == 0x01) {
			return AESPaddingUtils.decode(deviceManagerPsw);
		} else {
			return AESPaddingUtils.decode(devicePsw);
		}
	}

	/** 兼容模式,固定长度0x1333去除工作状态的部分 */
	public byte[] get1333DataIngoreWorkStatus() {
		// Fields are written in exactly the order parse1333Data reads them, so a model serialised
		// here and parsed back keeps its common fields. The server-state byte is 0, the 32
		// work-status bytes are zero, and the password slot carries a fixed string instead of a
		// password.
		byte[] params = new byte[ProtocolConstants.STATUS_LENGTH_0x01333];
		BytesIO io = new BytesIO(params);
		byte[] mac = ByteUtils.getMacBytes(deviceMAC);
		io.put((byte) deviceMainType).put((byte) deviceSubType)
				.put(deviceID)// 设备id
				.put(mac).put((short) groupID).put((byte) 0x00)
				.put(deviceName, 32).put(new byte[32]).put((byte) deviceUserType)// 用户类型，0普通用户，1管理员用户
				.put("error", 32).put((short) resetVersion).put(deviceFirmware,
						8)
				.put(getFirmwareVersionBytes())// 固件运行版本
				.put(productAttribute).put(identifierExtension, 32).put(deviceApSsid,
						32).put(deviceApPwd, 32);
		return params;
	}

	public void parse1333Data(byte[] params, boolean hasWorkStatus) {
		// Every read advances the buffer, so skipping or reordering any read would shift every
		// later field out of place.
		BytesIO io = new BytesIO(params);

		// 主设备类
		int deviceMain = io.get() & 0xFF;
		// 次设备类
		int deviceSub = io.get() & 0xFF;
		int deviceID = io.getInt();
		String deviceMAC = io.getMacString();

		short groupID = io.getShort();
		byte serverState = io.get();

		String deviceName = io.getString(32);
		byte[] workStatus = io.getBytes(32);

		byte userType = io.get();

		String decryptUserPsw = "";
		// 32字节的password
		byte[] enPassword = io.getBytes(32);
		// The user type is stored even when passwords are not, so getPasswrodDecrypt picks its
		// field by the latest type received.
		setDeviceUserType(userType);
		// The password slot is decrypted with the communication key from the SDK instance only
		// when hasWorkStatus is true; copy0x01313 passes false because its bytes carry no real
		// password.
		if (hasWorkStatus) {
			decryptUserPsw = AESUtils.decryptAES32ToString(enPassword,
					SeeTimeSmartSDK.getInstance().getCommunicationkey());
		} else {
			decryptUserPsw = "";
		}
		short resetVersion = io.getShort();
		String deviceFirmware = io.getString(8);
		// 例如 1.10
		String firmwareVersion = io.getVersionString2();
		byte[] productAttributes = io.getBytes(8);
		byte[] identifierExtension = io.getBytes(32);
		String deviceApSsid = io.getString(32);
		String deviceApPwd = io.getString(32);

		setDeviceID(deviceID);
		setDeviceMAC(deviceMAC);
		setDeviceName(deviceName);
		setDeviceFirmware(deviceFirmware);
		// Passwords are re-encoded with AESPaddingUtils, the form getPasswrodDecrypt decodes, into
		// the manager field for user type 1 and the user field otherwise. Server state and work
		// status, which runs parseWorkStatus, are also taken only in this case.
		if (hasWorkStatus) {// 有状态的时候同步密码
			if (userType == 0x01) {
				setDeviceManagerPsw(AESPaddingUtils.encode(decryptUserPsw));
			} else {
				setDevicePsw(AESPaddingUtils.encode(decryptUserPsw));
			}
			setServerState(serverState);// 外网在线状态
			setWorkStatus(workStatus);
		}
		setGroupID(groupID);
		setResetVersion(resetVersion);
		// 固件版本
		setFirmwareVersion(firmwareVersion);
		setProductAttribute(productAttributes);
		// 标识符扩展字段
		setIdentifierExtension(identifierExtension);
		setDeviceMainType(deviceMain);
		setDeviceSubType(deviceSub);
		setDeviceApSsid(deviceApSsid);
		setDeviceApPwd(deviceApPwd);

		// For main type 8, a ratio byte of 0 keeps the light's current ratio attribute, so byte 0
		// of 0 with a stored colour ratio of 100 leaves 100. Like parseStateUDPDatagram, this cast
		// needs the object to be an OgeLightModel.
		if (OgeCommonDeviceModel.this.getDeviceMainType() == 8) {
			OgeLightModel lightM = (OgeLightModel) OgeCommonDeviceModel.this;
			int colorRatioAttr = productAttributes[0] & 0xFF;
			if (colorRatioAttr == 0) {
				colorRatioAttr = lightM.getColorRatioAttr();
			}
			lightM.setColorRatioAttr(colorRatioAttr);

			int whiteRatioAttr = productAttributes[1] & 0xFF;
			if (whiteRatioAttr == 0) {
				whiteRatioAttr = lightM.getWhiteRatioAttr();
			}
			lightM.setWhiteRatioAttr(whiteRatioAttr);
		}
	}

	public byte[] getFirmwareVersionBytes() {
		// Splits a dotted version into its first two numbers, so "1.10" gives {1, 10} and null
		// gives {0, 0}. At least one dot is needed, and numbers above 127 keep only their low byte
		// through the cast.
		String f = firmwareVersion;
		if (f == null) {
			return new byte[] { 0x00, 0x00 };
		}
		String[] s = f.split("\\.");
		return new byte[] { (byte) Integer.parseInt(s[0]),
				(byte) Integer.parseInt(s[1]), };
	}

	protected List<OgeDeviceActionBean> getDeviceSwitchActions(Context context) {
		List<OgeDeviceActionBean> actions = new ArrayList<OgeDeviceActionBean>();
		// Builds two actions, type 1 and then type 2, each using a single string resource for both
		// its description and its content.
		OgeDeviceActionBean turnOnAction = new OgeDeviceActionBean();
		turnOnAction.setActionType(1);
		turnOnAction.setActionDesp(context
				.getString(R.string.Linkage_creat_task_row1));
		turnOnAction.setActionContent(context
				.getString(R.string.Linkage_creat_task_row1));
		actions.add(turnOnAction);

		OgeDeviceActionBean turnOffAction = new OgeDeviceActionBean();
		turnOffAction.setActionType(2);
		turnOffAction.setActionDesp(context
				.getString(R.string.Linkage_creat_task_row2));
		turnOffAction.setActionContent(context
				.getString(R.string.Linkage_creat_task_row2));
		actions.add(turnOffAction);

		return actions;
	}
}
