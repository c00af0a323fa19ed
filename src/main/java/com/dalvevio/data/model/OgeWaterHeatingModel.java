/*
 * Holds the state of one water-heating device and converts between that state and the device's
 * byte protocol. parseWorkStatus reads a status array in a fixed order. It expands the alarm byte
 * into four 0/1 alarm fields and the relay byte into eight 0/1 relay fields. getOutputRalays packs
 * those relay fields back into one byte. Each command method looks up the current user's link to
 * the device, then passes the decrypted password and this model to a
 * WaterHeatingDeviceDatagramFactory builder. copy duplicates the inherited connection fields and
 * most of the heating state into a new instance.
 */
package com.dalvevio.data.model;

import android.content.Context;
import android.util.Log;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.WaterHeatingDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.util.List;
import java.util.Map;

/**
 * Subclass of the common device model. Device identity, connection info and wifiPower live in the
 * parent; the heating-specific fields live here.
 */
public class OgeWaterHeatingModel extends OgeCommonDeviceModel {
    /**
     * Separate from the inherited deviceID. getId returns this field, and copy does not carry it
     * over.
     */
    private int id;
    /**
     * 电热板状态数据
     */
    private byte heatingData;

    /**
     * Filled from the second status byte by parseWorkStatus. The byte is widened to int, so byte
     * values above 0x7F arrive here as negative numbers.
     */
    private int PLCState;
    /**
     * 报警状态
     */
    private int flowWarming;//常温注水
    /**
     * This and the following alarm fields hold 0 or 1 when set by setAlarmStatus, which reads bits
     * 0, 1, 4 and 5 of the alarm byte.
     */
    private int levelWarming;//高温排水
    private int overtemperatureWarming;//超温报警
    private int aleakWarming;//漏电报警
    /**
     * 常规数据，用于温度显示
     */
    private int roomTemperature;//室内温度
    /**
     * These plain temperature fields are not filled by parseWorkStatus; the current* fields below
     * receive the parsed temperatures. copy does duplicate them.
     */
    private int outletTemperature;//出水温度
    private int backwaterTemperature;//回水温度
    /**
     * 电磁阀状态
     */
    private byte outputRalays;
    /**
     * Relay 1 to relay 8 correspond to bit 0 to bit 7 of the relay byte. setOutputStatus stores
     * only 0 or 1, but the public setters accept any int.
     */
    private int outputRelay1;
    private int outputRelay2;
    private int outputRelay3;
    private int outputRelay4;
    private int outputRelay5;
    private int outputRelay6;
    private int outputRelay7;
    private int outputRelay8;
    /**
     * powerState 运行模式
     */
    private int powerState;
    /**
     * 防冻状态
     */
    private int freezeProofingMode;
    /**
     * 当前运行方式
     * 0x01：关机状态；
     * 0x02：防冻状态；
     * 0x03：制冷状态(预留)；
     * 0x04：制热状态；
     * 0x05：自动状态；
     * 0x06：定时状态；
     * 0x07：恒温状态。
     * 0x08: 多联机运行
     */
    private int currentRunningMode;

    private int currentRoomTemperature;//当前室内温度
    private int currentOutletTemperature;//当前出水温度
    private int currentBackwaterTemperature;//当前回水温度

    /**
     * 开机室温
     * 关机室温
     * 开机水温
     * 关机水温
     */
    private int powerOnRoomTemperature;
    private int powerOffRoomTemperature;
    private int powerOnWaterTemperature;
    private int powerOffWaterTemperature;

    /**
     * 水泵状态
     */
    private int pumpState;

    /**
     * Anti-freeze enable flag (0 off, 1 on per its field note). It is not parsed or copied here.
     */
    public int getFreezIsEnable() {
        return freezIsEnable;
    }

    public void setFreezIsEnable(int freezIsEnable) {
        this.freezIsEnable = freezIsEnable;
    }

    /**
     * 防冻开启标致 0关闭 1开启
     */
    private int freezIsEnable;

    /**
     * The anti-freeze on/off water temperatures are set only through these accessors. They are
     * absent from parseWorkStatus and copy.
     */
    public int getAntifreezingPowerOnWaterTemperature() {
        return antifreezingPowerOnWaterTemperature;
    }

    public void setAntifreezingPowerOnWaterTemperature(int antifreezingPowerOnWaterTemperature) {
        this.antifreezingPowerOnWaterTemperature = antifreezingPowerOnWaterTemperature;
    }

    public int getAntifreezingPowerOffWaterTemperature() {
        return antifreezingPowerOffWaterTemperature;
    }

    public void setAntifreezingPowerOffWaterTemperature(int antifreezingPowerOffWaterTemperature) {
        this.antifreezingPowerOffWaterTemperature = antifreezingPowerOffWaterTemperature;
    }

    /**
     * 防冻设置
     */
    private int antifreezingPowerOnWaterTemperature;  //开机
    private int antifreezingPowerOffWaterTemperature; //关机

    /**
     * Holds the raw second status byte. The alarm and relay flags come from the third and fourth
     * bytes instead.
     */
    public int getPLCState() {
        return PLCState;
    }

    public void setPLCState(int PLCState) {
        this.PLCState = PLCState;
    }

    public int getFlowWarming() {
        return flowWarming;
    }

    public void setFlowWarming(int flowWarming) {
        this.flowWarming = flowWarming;
    }

    public int getLevelWarming() {
        return levelWarming;
    }

    public void setLevelWarming(int levelWarming) {
        this.levelWarming = levelWarming;
    }

    public int getOvertemperatureWarming() {
        return overtemperatureWarming;
    }

    public void setOvertemperatureWarming(int overtemperatureWarming) {
        this.overtemperatureWarming = overtemperatureWarming;
    }

    public int getAleakWarming() {
        return aleakWarming;
    }

    public void setAleakWarming(int aleakWarming) {
        this.aleakWarming = aleakWarming;
    }

    public int getRoomTemperature() {
        return roomTemperature;
    }

    public void setRoomTemperature(int roomTemperature) {
        this.roomTemperature = roomTemperature;
    }

    public int getOutletTemperature() {
        return outletTemperature;
    }

    public void setOutletTemperature(int outletTemperature) {
        this.outletTemperature = outletTemperature;
    }

    public int getBackwaterTemperature() {
        return backwaterTemperature;
    }

    public void setBackwaterTemperature(int backwaterTemperature) {
        this.backwaterTemperature = backwaterTemperature;
    }

    /**
     * Rebuilds the byte from the eight relay fields instead of returning the cached value. With
     * each relay at 0 or 1, the shifted values land on distinct bits, so the XOR acts like OR.
     * Example: relay1=1 and relay3=1 give 1 ^ 4 = 0x05. Relay8 set makes bit 7 one, so the byte is
     * negative.
     */
    public byte getOutputRalays() {
        // 电磁阀1-8 依次对应 bit0-bit7
        int[] relays = {outputRelay1, outputRelay2, outputRelay3, outputRelay4,
                outputRelay5, outputRelay6, outputRelay7, outputRelay8};
        // Reset first so that values from an earlier call cannot bleed into the XOR accumulation.
        outputRalays = 0;
        for (int i = 1; i <= 8; i++) {
            outputRalays = (byte) (outputRalays ^ (relays[i - 1] << (i - 1)));
        }
        return outputRalays;
    }

    /**
     * Stores the raw byte and also expands it into outputRelay1-8. Because of that, a later
     * getOutputRalays returns the same bit pattern.
     */
    public void setOutputRalays(byte outputRalays) {
        this.outputRalays = outputRalays;
        setOutputStatus(outputRalays);
    }

    public int getOutputRelay1() {
        return outputRelay1;
    }

    public void setOutputRelay1(int outputRelay1) {
        this.outputRelay1 = outputRelay1;
    }

    public int getOutputRelay2() {
        return outputRelay2;
    }

    public void setOutputRelay2(int outputRelay2) {
        this.outputRelay2 = outputRelay2;
    }

    public int getOutputRelay3() {
        return outputRelay3;
    }

    public void setOutputRelay3(int outputRelay3) {
        this.outputRelay3 = outputRelay3;
    }

    public int getOutputRelay4() {
        return outputRelay4;
    }

    public void setOutputRelay4(int outputRelay4) {
        this.outputRelay4 = outputRelay4;
    }

    public int getOutputRelay5() {
        return outputRelay5;
    }

    public void setOutputRelay5(int outputRelay5) {
        this.outputRelay5 = outputRelay5;
    }

    public int getOutputRelay6() {
        return outputRelay6;
    }

    public void setOutputRelay6(int outputRelay6) {
        this.outputRelay6 = outputRelay6;
    }

    public int getOutputRelay7() {
        return outputRelay7;
    }

    public void setOutputRelay7(int outputRelay7) {
        this.outputRelay7 = outputRelay7;
    }

    public int getOutputRelay8() {
        return outputRelay8;
    }

    public void setOutputRelay8(int outputRelay8) {
        this.outputRelay8 = outputRelay8;
    }

    public int getPowerState() {
        return powerState;
    }

    public void setPowerState(int powerState) {
        this.powerState = powerState;
    }

    public int getFreezeProofingMode() {
        return freezeProofingMode;
    }

    public void setFreezeProofingMode(int freezeProofingMode) {
        this.freezeProofingMode = freezeProofingMode;
    }

    public int getCurrentRunningMode() {
        return currentRunningMode;
    }

    public void setCurrentRunningMode(int currentRunningMode) {
        this.currentRunningMode = currentRunningMode;
    }

    public int getCurrentRoomTemperature() {
        return currentRoomTemperature;
    }

    public void setCurrentRoomTemperature(int currentRoomTemperature) {
        this.currentRoomTemperature = currentRoomTemperature;
    }

    public int getCurrentOutletTemperature() {
        return currentOutletTemperature;
    }

    public void setCurrentOutletTemperature(int currentOutletTemperature) {
        this.currentOutletTemperature = currentOutletTemperature;
    }

    public int getCurrentBackwaterTemperature() {
        return currentBackwaterTemperature;
    }

    public void setCurrentBackwaterTemperature(int currentBackwaterTemperature) {
        this.currentBackwaterTemperature = currentBackwaterTemperature;
    }

    public int getPowerOnRoomTemperature() {
        return powerOnRoomTemperature;
    }

    public void setPowerOnRoomTemperature(int powerOnRoomTemperature) {
        this.powerOnRoomTemperature = powerOnRoomTemperature;
    }

    public int getPowerOffRoomTemperature() {
        return powerOffRoomTemperature;
    }

    public void setPowerOffRoomTemperature(int powerOffRoomTemperature) {
        this.powerOffRoomTemperature = powerOffRoomTemperature;
    }

    public int getPowerOnWaterTemperature() {
        return powerOnWaterTemperature;
    }

    public void setPowerOnWaterTemperature(int powerOnWaterTemperature) {
        this.powerOnWaterTemperature = powerOnWaterTemperature;
    }

    public int getPowerOffWaterTemperature() {
        return powerOffWaterTemperature;
    }

    public void setPowerOffWaterTemperature(int powerOffWaterTemperature) {
        this.powerOffWaterTemperature = powerOffWaterTemperature;
    }

    public int getPumpState() {
        return pumpState;
    }

    public void setPumpState(int pumpState) {
        this.pumpState = pumpState;
    }


    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns the local id field, not the inherited deviceID used by findByDid and the command
     * builders.
     */
    @Override
    public int getId() {
        return id;
    }

    public byte getHeatingData() {
        return heatingData;
    }

    public void setHeatingData(byte heatingData) {
        this.heatingData = heatingData;
    }

    /**
     * 按设备ID查找本地保存的设备
     */
    public final static OgeWaterHeatingModel findByDid(int deviceID) {
        if (0 == deviceID) {
            return null;
        }
        List<OgeWaterHeatingModel> light = where(
                "deviceID=?",
                String.valueOf(deviceID)).find(OgeWaterHeatingModel.class);
        if (light.size() == 0) {
            return null;
        }
        return light.get(0);
    }

    /**
     * Reads sequentially, so the order of calls is the wire layout: wifiPower, PLC state, alarm
     * byte, relay byte, power state, anti-freeze mode and running mode as single bytes, then seven
     * getShort values for the current room, outlet and backwater temperatures and the four
     * power-on/off thresholds. Reordering or dropping a read shifts every later field.
     */
    @Override
    public void parseWorkStatus(byte[] workStatus) {
        BytesIO dis = new BytesIO(workStatus);
        setWifiPower(dis.get());
        setPLCState(dis.get());
        // The alarm byte goes through setAlarmStatus rather than a plain setter, so it is never
        // stored raw; only the four decoded flags remain.
        setAlarmStatus(dis.get());
        // Going through setOutputRalays keeps the cached byte and the eight relay fields
        // consistent with each other.
        setOutputRalays(dis.get());
        setPowerState(dis.get());
        setFreezeProofingMode(dis.get());
        setCurrentRunningMode(dis.get());
        setCurrentRoomTemperature(dis.getShort());
        setCurrentOutletTemperature(dis.getShort());
        setCurrentBackwaterTemperature(dis.getShort());
        setPowerOnRoomTemperature(dis.getShort());
        setPowerOffRoomTemperature(dis.getShort());
        setPowerOnWaterTemperature(dis.getShort());
        setPowerOffWaterTemperature(dis.getShort());
    }

    //协议解析的时候也解析电磁阀状态
    private void setOutputStatus(byte PLCState) {

        if (compare(PLCState, 0)) {
            setOutputRelay1(1);
        } else {
            setOutputRelay1(0);
        }
        if (compare(PLCState, 1)) {
            setOutputRelay2(1);
        } else {
            setOutputRelay2(0);
        }
        if (compare(PLCState, 2)) {
            setOutputRelay3(1);
        } else {
            setOutputRelay3(0);
        }
        if (compare(PLCState, 3)) {
            setOutputRelay4(1);
        } else {
            setOutputRelay4(0);
        }
        if (compare(PLCState, 4)) {
            setOutputRelay5(1);
        } else {
            setOutputRelay5(0);
        }
        if (compare(PLCState, 5)) {
            setOutputRelay6(1);
        } else {
            setOutputRelay6(0);
        }
        if (compare(PLCState, 6)) {
            setOutputRelay7(1);
        } else {
            setOutputRelay7(0);
        }
        if (compare(PLCState, 7)) {
            setOutputRelay8(1);
        } else {
            setOutputRelay8(0);
        }
    }


    //协议内解析的时候要解析报警信息
    public void setAlarmStatus(byte PLCState) {
        ///  1+    flowWarming u32Status1   BIT0    常温注水报警 1报警 0未报警
        if (compare(PLCState, 0)) {
            setFlowWarming(1);
        } else {
            setFlowWarming(0);
        }
        ///  1+    levelWarming     u32Status1   BIT1    高温排水报警
        if (compare(PLCState, 1)) {
            setLevelWarming(1);
        } else {
            setLevelWarming(0);
        }
        ///  1+     overtemperatureWarming u32Status1   BIT4    超温报警
        if (compare(PLCState, 4)) {
            setOvertemperatureWarming(1);
        } else {
            setOvertemperatureWarming(0);
        }
        /// 1+    aleakWarming    u32Status1   BIT5    漏电报警
        if (compare(PLCState, 5)) {
            setAleakWarming(1);
        } else {
            setAleakWarming(0);
        }
    }

    /**
     * 判断是0-7哪一位
     * bit1
     * 是否为 bit1 位值
     *
     * @param bState     字节的值
     * @param position   第几位
     */
    public boolean compare(byte bState, int position) {
        if (position >= 0 && position <= 7) {
            int iAndValue = 0x01 << position;
            return (bState & iAndValue) == iAndValue;
        } else {
            Log.e("OgeCommonDeviceModel", "获取属性索引值超出范围[0-7] bIndex=" + position);
            return false;
        }
    }

    //查询指令
    public byte[] getQueryPumpCMD() {
        // The user ID comes from the SDK singleton, and the user-device link supplies the password
        // for the datagram. A missing link is logged, and a zero-filled array of
        // ProtocolConstants.bufferMinLength is returned instead of a command. Callers cannot tell
        // that array from a real command by type alone.
        int userID = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userID);
        if (ogeDeviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x01(ogeDeviceOfUser.getPasswrodDecrypt(), this);
        }
    }

    /**
     * 防冻
     */
    public byte[] getQueryAntifreezingCMD() {
        // Same lookup and zero-filled fallback as getQueryPumpCMD; only the factory builder
        // differs.
        int userID = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userID);
        if (ogeDeviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x02(ogeDeviceOfUser.getPasswrodDecrypt(), this);
        }
    }

    /**
     * 获取自动温度
     */
    public byte[] getAutomaticTemperatureCMD() {
        // Same lookup and fallback pattern; the factory reads whatever state this model currently
        // holds.
        int userID = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userID);
        if (ogeDeviceOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x03(ogeDeviceOfUser.getPasswrodDecrypt(), this);
        }
    }

    /**
     * 获取定时
     */
    @Override
    public byte[] getQueryTimingCMD() {
        // Overrides the parent's timing query with the water-heating builder, using the same
        // lookup and fallback.
        int userId = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x04(deviceOfUser.getPasswrodDecrypt(), this);
        }
    }

    /**
     * 控制
     */
    public byte[] setSimpleControlCMD(int type) {
        // type is passed to the factory unchanged and is not range-checked here.
        int userId = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x05(deviceOfUser.getPasswrodDecrypt(), this, type);
        }
    }

    /**
     * 控制防冻设置
     */
    public byte[] setAntifreezingCMD() {
        // The factory builds this from the model's current fields, so set the anti-freeze values
        // before calling.
        int userId = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x06(deviceOfUser.getPasswrodDecrypt(), this);
        }
    }

    /**
     * Same lookup and fallback; the factory reads the temperature values from this model.
     */
    public byte[] setAutomaticTemperatureCMD() {
        int userId = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, userId);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return WaterHeatingDeviceDatagramFactory.build0x0201_0x07(deviceOfUser.getPasswrodDecrypt(), this);
        }
    }


    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> params) {
        return new OgeWaterHeatingModel();
    }

    @Override
    public boolean isSwitchState() {
        // Any powerState other than 1, including values parsed from the status byte, counts as
        // off.
        return powerState == 1;
    }

    @Override
    public void setSwitchState(boolean isOpen) {
        this.powerState = isOpen ? 1 : 0;
    }

    @Override
    public OgeWaterHeatingModel copy() {
        OgeWaterHeatingModel item = new OgeWaterHeatingModel();
        item.deviceMAC = deviceMAC;
        item.deviceIp = deviceIp;
        item.deviceName = deviceName;
        item.onLineState = onLineState;
        item.wifiMac = wifiMac;
        item.serverState = serverState;
        item.deviceID = deviceID;
        item.proVersion = proVersion;
        item.deviceMainType = deviceMainType;
        item.deviceSubType = deviceSubType;
        item.firmwareVersion = firmwareVersion;
        item.resetVersion = resetVersion;
        item.productAttribute = productAttribute;
        item.wifiPower = wifiPower;
        item.isVirtualDevice = isVirtualDevice;
        item.PLCState = PLCState;
        item.flowWarming = flowWarming;
        item.levelWarming = levelWarming;
        item.overtemperatureWarming = overtemperatureWarming;
        item.aleakWarming = aleakWarming;
        item.roomTemperature = roomTemperature;
        item.outletTemperature = outletTemperature;
        item.backwaterTemperature = backwaterTemperature;
        item.powerState = powerState;
        item.freezeProofingMode = freezeProofingMode;
        item.currentRunningMode = currentRunningMode;
        item.currentRoomTemperature = currentRoomTemperature;
        item.currentOutletTemperature = currentOutletTemperature;
        item.currentBackwaterTemperature = currentBackwaterTemperature;
        item.powerOnRoomTemperature = powerOnRoomTemperature;
        item.powerOffRoomTemperature = powerOffRoomTemperature;
        item.powerOnWaterTemperature = powerOnWaterTemperature;
        item.powerOffWaterTemperature = powerOffWaterTemperature;
        item.pumpState = pumpState;
        return item;
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel double1, OgeCommonDeviceModel double2) {
        return false;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        return null;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        return null;
    }

    public void setSwitchHeatingStateByIndex(int index, int state) {

    }

    /**
     * Holds one of the IntentType constants. It is not set by parsing and not copied.
     */
    private int intentType;

    /**
     * Integer codes 0 to 9 for the screen or control context a model is used in. Each constant's
     * note gives its meaning.
     */
    public static class IntentType {
        /**
         * 首页
         */
        public static final int HEATING_TYPE_HOME = 0;
        /**
         * 定时控制 用户
         */
        public static final int HEATING_TYPE_TIMING_ROOM_TEMPERATURE = 1;
        /**
         * 定时控制 管道
         */
        public static final int HEATING_TYPE_TIMING_WATER_TEMPERATURE = 2;
        /**
         * 防冻控制 温度室内
         */
        public static final int HEATING_TYPE_FREEZ_ROOM_TEMPERATURE = 3;
        /**
         * 防冻控制 温度补水管
         */
        public static final int HEATING_TYPE_FREEZ_WATER_TEMPERATURE = 4;
        /**
         * 恒温控制 恒温
         */
        public static final int HEATING_TYPE_WARM_TEMPERATURE = 5;
        /**
         * 递增选高
         * 恒温控制 管道选择
         */
        public static final int HEATING_TYPE_FREEZ_TUBE_SELECT = 6;
        /**
         * 设置
         */
        public static final int HEATING_TYPE_SETTING = 7;

        /**
         * 定时 选择定时时间
         */
        public static final int HEATING_TYPE_TIMING_TIME = 8;
        /**
         * 多联机控制
         */
        public static final int HEATING_TYPE_CONTROL_RUNNING_MODEL = 9;
    }

    public int getIntentType() {
        return intentType;
    }

    public void setIntentType(int intentType) {
        this.intentType = intentType;
    }
}
