/*
 * Models a multi-outlet smart switch or plug that is stored with LitePal: it keeps up to eight
 * switch-state bytes, power readings, capability flags and Wi-Fi repeater details for one device.
 * Incoming byte payloads are decoded by parseWorkStatus, parse0402_01Report and
 * setProductAttribute, which pick fields by payload length or byte position and push them through
 * the setters, so the switchData array and its int mirrors stay in step. Outgoing commands all
 * follow one path: look up the current SDK user's link to this device, decrypt that link's
 * password, and hand it with this model to PlugDeviceDatagramFactory. The class also supplies the
 * fixed action and condition entries that scene and linkage screens offer for this device.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.PlugDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.litepal.annotation.Column;

/**
 * The switchData byte array is what the switch-state getters and isSwitchState read; the eight
 * switchState_* int fields are only copies of it, written when whole arrays or single named states
 * are set.
 */
public class OgeSwitchModel extends OgeCommonDeviceModel {

    private static final String TAG = "OgeSwitchModel";

    public static final int PORT = 9957;
    public static final int METER_NONE = 1;

    private int id;

    private int currentPower;

    private int electric;

    private int currentVoltage;

    private int currentTemperature;

    private int delayTime;


    /**
     * Int copies of switchData slots 0 to 7, where slot 0 is the master switch. Only setSwitchData
     * and the named setSwitchState_* setters write them, while every getter reads the array, so
     * setSwitchStateByIndex, setSwitchState and setAllSwitchState change the array without
     * touching these fields.
     */
    private int switchState_Total;
    private int switchState_I;
    private int switchState_II;
    private int switchState_III;
    private int switchState_IV;
    private int switchState_V;
    private int switchState_VI;
    private int switchState_VII;

    public int getRepeartAttr() {
        return repeartAttr;
    }

    public void setRepeartAttr(int repeartAttr) {
        this.repeartAttr = repeartAttr;
    }

    /**
     * Taken from product attribute byte 3 in setProductAttribute, which overwrites any value set
     * through setRepeartAttr.
     */
    private int repeartAttr;


    /**
     * LitePal skips fields marked ignore, so connectRouter, exactSignal and clientNum live only in
     * memory and are lost when the model is reloaded from the database.
     */
    @Column(ignore = true)
    private boolean connectRouter;

    public boolean isConnectRouter() {
        return connectRouter;
    }

    public void setConnectRouter(boolean connectRouter) {
        this.connectRouter = connectRouter;
    }

    @Column(ignore = true)
    private short exactSignal;

    public short getExactSignal() {
        return exactSignal;
    }

    public void setExactSignal(short exactSignal) {
        this.exactSignal = exactSignal;
    }

    @Column(ignore = true)
    private int clientNum;

    public int getClientNum() {
        return clientNum;
    }

    public void setClientNum(int clientNum) {
        this.clientNum = clientNum;
    }

    private int hideSsid;

    public int getHideSsid() {
        return hideSsid;
    }

    public void setHideSsid(int hideSsid) {
        this.hideSsid = hideSsid;
    }

    private int roaming;

    public int getRoaming() {
        return roaming;
    }

    public void setRoaming(int roaming) {
        this.roaming = roaming;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    /**
     * setProductAttribute fills mutilSwitchAttr, meterAttr and infraredAttr from attribute bytes 0
     * to 2, each byte sign-extended into an int. temperatureAttr is written only through its
     * setter, and getDeviceSupportConditionActions reads it.
     */
    private int mutilSwitchAttr;
    private int meterAttr;
    private int infraredAttr;
    private int temperatureAttr;
    private int delaySwitch;


    public int getMutilSwitchAttr() {
        return mutilSwitchAttr;
    }

    public void setMutilSwitchAttr(int mutilSwitchAttr) {
        this.mutilSwitchAttr = mutilSwitchAttr;
    }

    public int getMeterAttr() {
        return meterAttr;
    }

    public void setMeterAttr(int meterAttr) {
        this.meterAttr = meterAttr;
    }

    public int getInfraredAttr() {
        return infraredAttr;
    }

    public void setInfraredAttr(int infraredAttr) {
        this.infraredAttr = infraredAttr;
    }

    public int getTemperatureAttr() {
        return temperatureAttr;
    }

    public void setTemperatureAttr(int temperatureAttr) {
        this.temperatureAttr = temperatureAttr;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public boolean isMutilTimingSupport() {
        return isAttrEnable(4, 0);
    }

    /**
     * If the array is null, a new zeroed 8-byte array is created before the index check, so a bad
     * index still leaves a fresh array behind. The int is cast to a byte, which keeps only its low
     * 8 bits: 1 is stored as 1, but 256 is stored as 0.
     */
    public void setSwitchStateByIndex(int index, int switchState) {
        if (switchData == null) {
            L.e(TAG, "setSwitchStateByIndex switchData=null");
            switchData = new byte[8];
        }
        if (index < 0 || index > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        switchData[index] = (byte) switchState;
    }

    /**
     * Returns the stored byte widened to an int, so a slot holding 0xFF reads back as -1, not 255.
     * A null array is replaced by zeros, so the call returns 0 rather than throwing.
     */
    public int getSwitchStateByIndex(int index) {
        if (switchData == null) {
            L.e(TAG, "getSwitchStateByIndex switchData=null");
            switchData = new byte[8];
        }
        if (index < 0 || index > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        return switchData[index];
    }

    public static final int ON = 1;
    public static final int OFF = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When switchData is null, a new zeroed array is returned but not stored. Otherwise the
     * internal array itself is returned, so writes to it change this model's switch state without
     * updating the int mirrors.
     */
    public byte[] getSwitchData() {
        return switchData == null ? new byte[8] : switchData;

    }

    /**
     * The caller's array is kept as is rather than copied. It must have at least 8 bytes, because
     * indexes 0 to 7 are read straight into the mirror fields and a shorter array throws
     * ArrayIndexOutOfBoundsException. A null argument becomes eight zeros, which sets every switch
     * to 0.
     */
    public void setSwitchData(byte[] switchData) {
        if (switchData == null) {
            switchData = new byte[8];
        }
        this.switchData = switchData;
        this.switchState_Total = this.switchData[0];
        this.switchState_I = this.switchData[1];
        this.switchState_II = this.switchData[2];
        this.switchState_III = this.switchData[3];
        this.switchState_IV = this.switchData[4];
        this.switchState_V = this.switchData[5];
        this.switchState_VI = this.switchData[6];
        this.switchState_VII = this.switchData[7];
    }

    /**
     * Index 0 is the master switch, and indexes 1 to 7 are the individual outlets reached through
     * setSwitchState_I to setSwitchState_VII.
     */
    private byte[] switchData = new byte[8];//最多支持8位开关(索引0为总控)

    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public int getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(int currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    @Override
    public boolean isPasswordAllEmpty() {
        // Returns true only when both the device password and the manager password are null. An
        // empty string counts as set.
        return devicePsw == null & deviceManagerPsw == null;
    }

    @Override
    public String getDefaultPicPath() {
        return defaultPicPath;
    }

    @Override
    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    @Override
    public String getDeviceApPwd() {
        // Both null and empty passwords come back as "", so callers never get null from this
        // getter. getDeviceApSsid below does the same.
        if (TextUtils.isEmpty(deviceApPwd)) {
            return "";
        }
        return deviceApPwd;
    }

    @Override
    public void setDeviceApPwd(String deviceApPwd) {
        this.deviceApPwd = deviceApPwd;
    }

    @Override
    public int getConfigStatus() {
        return configStatus;
    }

    @Override
    public void setConfigStatus(int configStatus) {
        this.configStatus = configStatus;
    }

    @Override
    public int getWorkPattern() {
        return workPattern;
    }

    @Override
    public void setWorkPattern(int workPattern) {
        this.workPattern = workPattern;
    }

    @Override
    public String getDeviceApSsid() {
        if (TextUtils.isEmpty(deviceApSsid)) {
            return "";
        }
        return deviceApSsid;
    }

    @Override
    public void setDeviceApSsid(String deviceApSsid) {
        this.deviceApSsid = deviceApSsid;
    }

    @Override
    public String getDeviceFirmware() {
        return deviceFirmware;
    }

    @Override
    public boolean isVirtualDevice() {
        return isVirtualDevice;
    }

    @Override
    public void setVirtualDevice(boolean virtualDevice) {
        isVirtualDevice = virtualDevice;
    }

    @Override
    public void setDeviceFirmware(String deviceFirmware) {
        this.deviceFirmware = deviceFirmware;
    }

    @Override
    public int getWifiPower() {
        return wifiPower;
    }

    @Override
    public void setWifiPower(int wifiPower) {
        this.wifiPower = wifiPower;
    }

    @Override
    public byte getTimeZoneHour() {
        return timeZoneHour;
    }

    @Override
    public void setTimeZoneHour(byte timeZoneHour) {
        this.timeZoneHour = timeZoneHour;
    }

    @Override
    public byte getTimeZoneMinute() {
        return timeZoneMinute;
    }

    @Override
    public void setTimeZoneMinute(byte timeZoneMinute) {
        this.timeZoneMinute = timeZoneMinute;
    }

    @Override
    public int getTimeZoneCityId() {
        return timeZoneCityId;
    }

    @Override
    public void setTimeZoneCityId(int timeZoneCityId) {
        this.timeZoneCityId = timeZoneCityId;
    }

    @Override
    public byte[] getDeviceAuthCode() {
        return deviceAuthCode;
    }

    @Override
    public void setDeviceAuthCode(byte[] deviceAuthCode) {
        this.deviceAuthCode = deviceAuthCode;
    }

    @Override
    public int getSafetyRank() {
        return safetyRank;
    }

    @Override
    public void setSafetyRank(int safetyRank) {
        this.safetyRank = safetyRank;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int getDeviceID() {
        return deviceID;
    }

    @Override
    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public String getProVersion() {
        return proVersion;
    }

    @Override
    public void setProVersion(String proVersion) {
        this.proVersion = proVersion;
    }

    @Override
    public String getDeviceName() {
        return deviceName;
    }

    @Override
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    @Override
    public int getOnLineState() {
        return onLineState;
    }


    //region >>> 智能插座特有的参数

    public int getSwitchState_Total() {
        return getSwitchStateByIndex(0);
    }

    /**
     * Each named setter writes both its mirror field and the matching switchData slot. For
     * example, setSwitchState_III(1) sets switchState_III to 1 and switchData[3] to 1, and
     * getSwitchState_III then reads the array slot.
     */
    public void setSwitchState_Total(int switchState_Total) {
        this.switchState_Total = switchState_Total;
        setSwitchStateByIndex(0, switchState_Total);
    }

    public int getSwitchState_I() {
        return getSwitchStateByIndex(1);
    }

    public void setSwitchState_I(int switchState_I) {
        this.switchState_I = switchState_I;
        setSwitchStateByIndex(1, switchState_I);
    }

    public int getSwitchState_II() {
        return getSwitchStateByIndex(2);
    }

    public void setSwitchState_II(int switchState_II) {
        this.switchState_II = switchState_II;
        setSwitchStateByIndex(2, switchState_II);
    }

    public int getSwitchState_III() {
        return getSwitchStateByIndex(3);
    }

    public void setSwitchState_III(int switchState_III) {
        this.switchState_III = switchState_III;
        setSwitchStateByIndex(3, switchState_III);
    }

    public int getSwitchState_IV() {
        return getSwitchStateByIndex(4);
    }

    public void setSwitchState_IV(int switchState_IV) {
        this.switchState_IV = switchState_IV;
        setSwitchStateByIndex(4, switchState_IV);
    }

    public int getSwitchState_V() {
        return getSwitchStateByIndex(5);
    }

    public void setSwitchState_V(int switchState_V) {
        this.switchState_V = switchState_V;
        setSwitchStateByIndex(5, switchState_V);
    }

    public int getSwitchState_VI() {
        return getSwitchStateByIndex(6);
    }

    public void setSwitchState_VI(int switchState_VI) {
        this.switchState_VI = switchState_VI;
        setSwitchStateByIndex(6, switchState_VI);
    }

    public int getSwitchState_VII() {
        return getSwitchStateByIndex(7);
    }

    public void setSwitchState_VII(int switchState_VII) {
        this.switchState_VII = switchState_VII;
        setSwitchStateByIndex(7, switchState_VII);
    }

    //endregion >>> 智能插座特有的参数

    @Override
    public void setOnLineState(int onLineState) {
        // While the model is a virtual device, reported online states are dropped and the stored
        // onLineState keeps its current value.
        if (isVirtualDevice) {
            return;
        }
        this.onLineState = onLineState;
    }

    @Override
    public String getDeviceMAC() {
        return deviceMAC;
    }

    @Override
    public void setDeviceMAC(String deviceMAC) {
        this.deviceMAC = deviceMAC;
    }

    @Override
    public void setMacString(byte[] mac) {
        // Turns the raw MAC bytes into a string with ByteUtils and stores it as deviceMAC,
        // replacing any value set through setDeviceMAC.
        this.deviceMAC = ByteUtils.getMacString(mac);
    }

    @Override
    public String getDeviceIp() {
        return deviceIp;
    }

    @Override
    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    @Override
    public int getDeviceMainType() {
        return deviceMainType;
    }

    @Override
    public void setDeviceMainType(int deviceMainType) {
        this.deviceMainType = deviceMainType;
    }

    @Override
    public int getDeviceSubType() {
        return deviceSubType;
    }

    @Override
    public void setDeviceSubType(int deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    @Override
    public byte[] getWifiMac() {
        return wifiMac;
    }

    @Override
    public void setWifiMac(byte[] wifiMac) {
        this.wifiMac = wifiMac;
    }

    @Override
    public int getServerState() {
        return serverState;
    }

    @Override
    public void setServerState(int serverState) {
        this.serverState = serverState;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public byte[] getProductAttribute() {
        return productAttribute;
    }

    private int multifunction;

    public int getMultifunction() {
        return multifunction;
    }

    public void setMultifunction(int multifunction) {
        this.multifunction = multifunction;
    }

    public int getDelaySwitch() {
        return delaySwitch;
    }

    public void setDelaySwitch(int delaySwitch) {
        this.delaySwitch = delaySwitch;
    }

    @Override
    public void setProductAttribute(byte[] productAttribute) {
        // The parent class is handed the array first, and then this class keeps the same array
        // reference and reads from it. Bytes 0 to 3 are read outside the try block, so an array
        // shorter than 4 bytes throws to the caller. A 4-byte array reaches the try block, fails
        // there, and is only logged.
        super.setProductAttribute(productAttribute);

        this.productAttribute = productAttribute;

        mutilSwitchAttr = this.productAttribute[0];
        meterAttr = this.productAttribute[1];
        infraredAttr = this.productAttribute[2];
        repeartAttr = this.productAttribute[3];

        try {
            // 延时开关标志取第5个属性字节二进制串中倒数第3位
            String binary = Integer.toBinaryString(productAttribute[4]);
            if (binary.length() >= 3) {
                // For example, 0x05 gives "101", and substring(0, 1) is "1", so delaySwitch
                // becomes 1. 0x03 gives "11", which is shorter than 3, so delaySwitch keeps its
                // previous value instead of becoming 0.
                delaySwitch = Integer.valueOf(binary.substring(binary.length() - 3, binary.length() - 2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getResetVersion() {
        return resetVersion;
    }

    @Override
    public void setResetVersion(int resetVersion) {
        this.resetVersion = resetVersion;
    }

    @Override
    public String getDevicePsw() {
        return devicePsw;
    }

    @Override
    public void setDevicePsw(String devicePsw) {
        this.devicePsw = devicePsw;
    }

    @Override
    public String getDeviceManagerPsw() {
        return deviceManagerPsw;
    }

    @Override
    public void setDeviceManagerPsw(String deviceManagerPsw) {
        this.deviceManagerPsw = deviceManagerPsw;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public static final OgeSwitchModel findByDid(int did) {
        // Zero is treated as "no device" and returns null without querying the database.
        if (did == 0) {
            return null;
        }
        // LitePal query on the deviceID column. If several rows share the id, the first row
        // LitePal returns is used, and an empty result returns null.
        List<OgeSwitchModel> ls_device = where("deviceID=?", String.valueOf(did)).find(OgeSwitchModel.class);
        if (ls_device.size() == 0) {
            return null;
        }
        return ls_device.get(0);
    }

    @Override
    public void parseWorkStatus(byte[] workStatus) {
        // The fixed part of the payload is 21 bytes, read in order: Wi-Fi power (1 byte), eight
        // switch bytes, then power, voltage and electric as 4-byte ints. Each read moves the
        // BytesIO cursor forward, so the field order must match the device layout exactly.
        BytesIO io = new BytesIO(workStatus);
        setWifiPower(io.get());// 0
        setSwitchData(io.getBytes(8));//1~8
        setCurrentPower(io.getInt());// 9~12
        setCurrentVoltage(io.getInt());// 13~16
        setElectric(io.getInt());// 17~20
        // Total length decides what follows the fixed part. With 23 bytes, bytes 21 and 22 are the
        // delay time. With 25 bytes, the same two bytes are read as temperature. Any other length
        // updates neither field.
        if (workStatus.length == 23) {
            setDelayTime(io.getShort());// 21~22
        }
        if (workStatus.length == 25) {
            setCurrentTemperature(io.getShort());// 21~22
        }

    }

    @Override
    public boolean isSwitchState() {
        // Reads only master slot 0 and returns true only when it holds exactly 1. The outlet slots
        // are ignored.
        return switchData[0] == 1;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        if (switchData == null) {
            switchData = new byte[8];
        }

        // Writes only master slot 0 and leaves the outlet slots and the int mirrors unchanged.
        switchData[0] = (byte) (switchState ? 1 : 0);
    }

    public void setAllSwitchState(@OgeSwitchState int state) {
        // Any value other than ON (1) or OFF (0) is ignored, so the call returns without changing
        // anything.
        if (state != ON && state != OFF) {
            return;
        }

        // Writes the same value to every slot, including master slot 0, across the whole array
        // length.
        for (int i = 0; i < switchData.length; i++) {
            switchData[i] = (byte) state;
        }
    }

    /**
     * The wifiMac and productAttribute arrays are shared with the copy, not cloned, while switchData
     * is cloned so switch states can change independently. The attribute-derived fields,
     * temperature and the repeater fields are not copied and keep their defaults.
     */
    @Override
    public OgeSwitchModel copy() {
        // Besides the fields named in the Javadoc, the persistence id, both passwords, the AP SSID
        // and password, the time zone fields, the auth code and hideSsid or roaming are not
        // assigned here either.
        OgeSwitchModel copy = new OgeSwitchModel();
        copy.deviceMAC = deviceMAC;
        copy.deviceIp = deviceIp;
        copy.switchData = switchData == null ? null : switchData.clone();
        copy.deviceName = deviceName;
        copy.onLineState = onLineState;
        copy.wifiMac = wifiMac;
        copy.serverState = serverState;
        copy.deviceID = deviceID;
        copy.proVersion = proVersion;
        copy.deviceMainType = deviceMainType;
        copy.deviceSubType = deviceSubType;
        copy.firmwareVersion = firmwareVersion;
        copy.resetVersion = resetVersion;
        copy.productAttribute = productAttribute;
        copy.wifiPower = wifiPower;
        copy.isVirtualDevice = isVirtualDevice;
        copy.currentPower = currentPower;
        copy.electric = electric;
        copy.currentVoltage = currentVoltage;
        copy.delayTime = delayTime;
        return copy;
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel model, OgeCommonDeviceModel otherModel) {
        return false;
    }

    public byte[] getControlCMD() {
        // Every command builder in this class starts the same way. It takes the current user id
        // from the SDK singleton and looks up that user's link to this deviceID. The link supplies
        // the decrypted device password that the factory needs to build the datagram.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            // When no user–device link exists, the error is logged and a zero-filled buffer of
            // ProtocolConstants.bufferMinLength bytes is returned in place of a command. Callers
            // cannot tell the two apart by length alone.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        // The no-argument form always passes type 0 to the factory. Use getControlCMD(int) below
        // to pass any other type.
        return PlugDeviceDatagramFactory.build0x0201_0x01(devicePwd, this, 0);
    }

    public byte[] getControlCMD(int type) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x01(devicePwd, this, type);
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x02(devicePwd, this);
    }

    public byte[] getQueryApplianceTimingCMD(int applianceNmber) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x11(devicePwd, this, applianceNmber);
    }

    public byte[] getWIFIClientsFromRepeater() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x09(devicePwd, this);
    }

    public byte[] getRepeaterSetting() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x0A(devicePwd, this);
    }

    public byte[] getRepeaterRouterSetting() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x0B(devicePwd, this);
    }

    public byte[] getOperateIRReceive(boolean isRec, int receiveMode) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x06(devicePwd, this, isRec, receiveMode);
    }

    public byte[] getSendIRCodeCMD(OgeInfraredCodeSet codeSet) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        // The reverse-code flag, compression type and compressed code set are read from codeSet
        // and passed through unchanged. A null codeSet throws only after the user lookup has
        // succeeded.
        return PlugDeviceDatagramFactory.build0x0201_0x07(devicePwd, this, codeSet.getIsReverseCode(), codeSet.getCompressType(), codeSet.getCompressCodeSet());
    }

    public byte[] getSendIROrginDataCMD(int type, int timer[], int delay[]) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        // The timer and delay arrays go to the factory exactly as given, without any length check
        // here.
        return PlugDeviceDatagramFactory.build0x0201_0x08(devicePwd, this, type, timer, delay);
    }


    public byte[] getDelayCMD3_0() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getDelayCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        String devicePwd = deviceOfUser.getPasswrodDecrypt();
        return PlugDeviceDatagramFactory.build0x0201_0x21(devicePwd, this);
    }

    @Override
    public OgeSwitchModel parseParams(Map<Integer, byte[]> map) {

        return new OgeSwitchModel();
    }

    public OgeDeviceActionBean getIRFANControlAction(Context context) {
        OgeDeviceActionBean action1 = new OgeDeviceActionBean();
        // Both infrared actions below use action type 2 and the placeholder content "0_0_xxx_xxx",
        // and they share the same description resource. They differ only in the JSON state:
        // deviceType 2 here with empty content, and deviceType 1 in getIRACControlAction with
        // zeroed power, mode, temperature, fan, swing and timer fields.
        action1.setActionType(2);
        action1.setActionContent("0_0_xxx_xxx");
        action1.setActionDesp(context.getString(R.string.Infrared_study_control_ac));
        action1.setActionDespFormat(context.getString(R.string.Infrared_study_control_ac));
        action1.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":2,\"content\":{}}");
        return action1;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        List<OgeDeviceActionBean> actionList = new ArrayList<>();
        //开灯
        OgeDeviceActionBean action1 = new OgeDeviceActionBean();
        action1.setActionType(1);
        // The on and off actions put the value in two places: actionContent "1" or "0", and the
        // JSON "power" field with the same value. The list order is on, then off.
        action1.setActionContent("1");
        action1.setActionDesp(context.getString(R.string.Scene_creat_task_row1));
        action1.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}");

        //关灯
        OgeDeviceActionBean action2 = new OgeDeviceActionBean();
        action2.setActionType(1);
        action2.setActionContent("0");
        action2.setActionDesp(context.getString(R.string.Scene_creat_task_row2));
        action2.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}");

        actionList.add(action1);
        actionList.add(action2);
        return actionList;
    }

    public OgeDeviceActionBean getIRACControlAction(Context context) {
        OgeDeviceActionBean action1 = new OgeDeviceActionBean();
        action1.setActionType(2);
        action1.setActionContent("0_0_xxx_xxx");
        action1.setActionDesp(context.getString(R.string.Infrared_study_control_ac));
        action1.setActionDespFormat(context.getString(R.string.Infrared_study_control_ac));
        action1.setActionJsonState("{\"isSmartDevice\":0,\"deviceType\":1,\"content\":{\"power\":0,\"mode\":0,\"temperature\":0,\"fanSpeed\":0,\"swing\":0,\"timer\":0}}");
        return action1;
    }

    //获取设备支持的条件列表
    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        List<OgeDeviceActionBean> actionList = new ArrayList<>();
        //开灯
        OgeDeviceActionBean action1 = new OgeDeviceActionBean();
        action1.setActionType(1);
        action1.setActionContent("1");
        action1.setActionDesp(context.getString(R.string.Linkage_creat_task_row1));
        action1.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row1));
        // Condition entries carry a bare {"power":n} JSON state, unlike the scene actions, which
        // wrap it with isSmartDevice and deviceType. They also fill actionDespFormat with the same
        // text as actionDesp.
        action1.setActionJsonState("{\"power\":1}");

        //关灯
        OgeDeviceActionBean action2 = new OgeDeviceActionBean();
        action2.setActionType(1);
        action2.setActionContent("0");
        action2.setActionDesp(context.getString(R.string.Linkage_creat_task_row2));
        action2.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row2));
        action2.setActionJsonState("{\"power\":0}");

        actionList.add(action1);
        actionList.add(action2);

        // In the temperature entries, the %d in the format string stands for the threshold value.
        // The content prefix matches logicType: "2_" for greater than and "0_" for less than, with
        // "--" until a value is chosen.
        if (temperatureAttr != 0) {
            //环境温度数值
            OgeDeviceActionBean action3 = new OgeDeviceActionBean();
            action3.setActionType(2);
            action3.setActionContent("2_--");
            action3.setActionDesp("当环境温度大于--°");
            action3.setActionDespFormat("当环境温度大于%d°");
            action3.setActionJsonState("{\"temperature\":\"--\",\"logicType\":2}");

            OgeDeviceActionBean action4 = new OgeDeviceActionBean();
            action4.setActionType(2);
            action4.setActionContent("0_--");
            action4.setActionDesp("当环境温度小于--°");
            action4.setActionDespFormat("当环境温度小于%d°");
            action4.setActionJsonState("{\"temperature\":\"--\",\"logicType\":0}");
        }

        return actionList;
    }


    public void parse0402_01Report(byte[] data) {
        try {
            BytesIO io = new BytesIO(data);
            // Masking with 0xff keeps Wi-Fi power in the range 0 to 255. Without it, a byte of
            // 0xC8 would come out as -56 instead of 200.
            wifiPower = io.get() & 0xff;// 0

            setCurrentPower(io.getInt());// 1~4
            setCurrentVoltage(io.getInt());// 5~8
            setElectric(io.getInt());// 9~12
            // Total length again selects the layout after the shared 13-byte head. A 50-byte
            // report skips 17 bytes, reads the master switch as a boolean at byte 30, then reads
            // the delay time at bytes 31 and 32. Other lengths update only the head fields.
            if (data.length == 50) {
                io.getBytes(17);/// 13~29
                setSwitchState(io.getBoolean());//30
                setDelayTime(io.getShort());//31~32
            } else if (data.length == 128) {
                io.getBytes(43);/// 13~55
                setSwitchData(io.getBytes(8));//56~63
            } else if (data.length == 130) {
                io.getBytes(43);/// 13~55
                setSwitchData(io.getBytes(8));//56~63
                io.getBytes(64);//64~127
                setCurrentTemperature(io.getShort());//128~129
            }

            // Logs the whole switch array after parsing, even when the length matched no branch,
            // so the log may show state left over from an earlier report.
            L.i(TAG, "当前插座的开关状态=" + Arrays.toString(switchData));
        } catch (Exception e) {
            // Any parse failure, such as a payload shorter than its branch expects, is logged here
            // rather than thrown. Fields already set before the failure keep their new values.
            e.printStackTrace();
            L.e("解析插座0402-01报错");
        }
    }

}
