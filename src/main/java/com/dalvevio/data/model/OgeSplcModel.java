/*
 * Keeps the state of a lighting device with up to eight routes and turns that state into protocol
 * command frames. Per-route switch, brightness and color-temperature values live in three 8-byte
 * arrays. Brightness and temperature are stored as 0–255 and shown through getW/getT/setW/setT as
 * 0–100 percent. Status payloads fill the arrays through parseWorkStatus or parse0402_01Report,
 * and setProductAttribute fixes the route count that bounds the bulk setters. Each command getter
 * finds the OgeDeviceOfUser record for this deviceID and the SDK's current uid, then passes its
 * decrypted password and this model to SplcDeviceDatagramFactory.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.SplcDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows are found through the inherited where/find query and written back with the inherited update
 * call. Equality uses deviceID, and copy carries the fields listed there.
 */
public class OgeSplcModel extends OgeCommonDeviceModel implements Serializable {

    /**
     * ON and OFF become the action content strings "1" and "0" in the scene and linkage action
     * lists below.
     */
    public static final int ON = 1;
    public static final int OFF = 0;
    private static final String TAG = "OgeSplcModel";
    /**
     * 小类型
     */
    private int minorType;
    /**
     * 同步次数编码
     */
    private int cycleNumber;
    /**
     * 模块终端数量编码
     */
    private int moudlu;
    /**
     * 自定义
     */
    private int value;
    /**
     * 集中器所连接的设备地址
     */
    private int address;
    /**
     * 路由管理表中对应行的编号
     */
    private int lineNo;
    /**
     * 主键ID
     */
    private int id;

    /**
     * 多路开关状态(8个端子)
     */
    private byte[] switchData = new byte[8];
    /**
     * 多路亮度状态(8个端子) 0~255 开状态的时候才有意义
     */
    private byte[] brightData = new byte[8];
    /**
     * 多路色温状态(8个端子) 0~255 开状态的时候才有意义
     */
    private byte[] temperatureData = new byte[8];
    /**
     * 路数
     */
    private int mutilShunt;

    /**
     * 灯色
     */
    private int lightType;
    /**
     * Names the two lightType values; lightType itself is read unsigned from product attribute
     * byte 4.
     */
    public static final int LIGHT_TYPE_ZERO = 0;
    public static final int LIGHT_TYPE_ONE = 1;


    public int getMinorType() {
        return minorType;
    }

    public void setMinorType(int minorType) {
        this.minorType = minorType;
    }

    public int getCycleNumber() {
        return cycleNumber;
    }

    public void setCycleNumber(int cycleNumber) {
        this.cycleNumber = cycleNumber;
    }

    public int getMoudlu() {
        return moudlu;
    }

    public void setMoudlu(int moudlu) {
        this.moudlu = moudlu;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * When the field is null this returns a new zeroed 8-byte array without storing it, so writes
     * into that array never reach the model; the bright and temperature getters below behave the
     * same way.
     */
    public byte[] getSwitchData() {
        if (switchData == null) {
            return new byte[8];
        }
        return switchData;
    }

    public void setSwitchData(byte[] switchData) {
        this.switchData = switchData;
    }

    public byte[] getBrightData() {
        if (brightData == null) {
            return new byte[8];
        }
        return brightData;
    }

    public void setBrightData(byte[] brightData) {
        this.brightData = brightData;
    }

    public byte[] getTemperatureData() {
        if (temperatureData == null) {
            return new byte[8];
        }
        return temperatureData;
    }

    public void setTemperatureData(byte[] temperatureData) {
        this.temperatureData = temperatureData;
    }

    public int getMutilShunt() {
        return mutilShunt;
    }

    public void setMutilShunt(int mutilShunt) {
        this.mutilShunt = mutilShunt;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    @Override
    public byte[] getProductAttribute() {
        return productAttribute;
    }

    @Override
    public void setProductAttribute(byte[] productAttribute) {
        super.setProductAttribute(productAttribute);
        this.productAttribute = productAttribute;
        // Attribute byte 0 holds the route count, with 0 read as one route: byte 0 = 3 gives
        // mutilShunt 3, and byte 0 = 0 gives 1. The array needs at least five bytes because byte 4
        // is read next.
        this.mutilShunt = this.productAttribute[0] == 0 ? 1 : this.productAttribute[0];
        this.lightType = productAttribute[4] & 0xff;
    }

    /**
     * 获取指定E1~E8的亮度状态 0~100%
     *
     * @param shuntNo 路号 0~7
     */
    public int getW(int shuntNo) {
        // A null array is replaced by zeros and the record for this id is updated before reading,
        // so a missing value reads as 0 percent.
        if (this.brightData == null) {
            this.brightData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0x00};
            update(this.id);
        }
        // Converts the unsigned byte to a truncated percentage: 0x80 (128) gives 128*100/255 = 50,
        // and 255 gives 100.
        return (this.brightData[shuntNo] & 0xff) * 100 / 255;
    }

    /**
     * 设置指定E1~E8的色温状态 0~100%
     *
     * @param shuntNo 路号 0~7
     */
    public void setT(int t, int shuntNo) {
        if (this.temperatureData == null) {
            this.temperatureData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0x00};
            update(this.id);
        }
        // Scales percent to 0–255 with integer division: 50 gives 12750/100 = 127, which getT
        // reads back as 49, so a round trip can lose one percent. Inputs must stay within 0–100
        // because the result is cast to a byte without clamping.
        t = t * 255 / 100;
        this.temperatureData[shuntNo] = (byte) t;
    }

    /**
     * 设置指定E1~E8的亮度状态 0~100%
     *
     * @param w       0~100的百分比，按0~255存储
     * @param shuntNo 路号 0~7
     */
    public void setW(int w, int shuntNo) {
        if (this.brightData == null) {
            this.brightData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0x00};
            update(this.id);
        }
        // Uses the same scaling as setT: 100 gives 255, which is stored as byte -1 and read back
        // by getW through & 0xff as 100.
        w = w * 255 / 100;
        this.brightData[shuntNo] = (byte) w;
    }

    /**
     * 获取指定E1~E8的色温状态 0~100%
     *
     * @param shuntNo 路号 0~7
     */
    public int getT(int shuntNo) {
        if (this.temperatureData == null) {
            this.temperatureData = new byte[]{0, 0, 0, 0, 0, 0, 0, 0x00};
            update(this.id);
        }
        // Uses the same conversion as getW, reading the temperature array instead.
        return (this.temperatureData[shuntNo] & 0xff) * 100 / 255;
    }

    /**
     * 设置所有开关状态
     *
     * @param state 0关闭 1打开
     */
    public void setAllSwitchState(int state) {
        // Any value other than 0 or 1 returns at once and leaves every route unchanged.
        if (state != 0 && state != 1) {
            return;
        }
        // Index 0 is all routes and routes are 1 to mutilShunt, within the eight bytes.
        for (int i = 0; i <= mutilShunt && i < switchData.length; i++) {
            switchData[i] = (byte) state;
        }
    }

    /**
     * 设置所有开启路的色温状态
     *
     * @param tValue 0~100的百分比，按0~255存储
     */
    public void setAllT(int tValue) {
        // Only routes whose switch byte is exactly 1 get the new temperature; for example tValue
        // 40 stores 40*255/100 = 102. The bound uses switchData.length, so temperatureData must be
        // at least as long.
        for (int i = 0; i <= mutilShunt && i < switchData.length; i++) {
            if (switchData[i] == 1) {
                temperatureData[i] = (byte) (tValue * 255 / 100);
            }
        }
    }

    /**
     * 设置所有开启路亮度状态
     *
     * @param wValue 0~100的百分比，按0~255存储
     */
    public void setAllW(int wValue) {
        // Same loop as setAllT, for brightness. With mutilShunt 2 and switchData {1,0,1,...},
        // indices 0 and 2 get wValue*255/100, and index 1 keeps its old value.
        for (int i = 0; i <= mutilShunt && i < switchData.length; i++) {
            if (switchData[i] == 1) {
                brightData[i] = (byte) (wValue * 255 / 100);
            }
        }
    }

    public static final OgeSplcModel findByDid(int did) {
        // A device id of 0 returns null without querying storage.
        if (did == 0) {
            return null;
        }
        // The query matches the deviceID column. When several rows match, only the first is used,
        // and an empty result gives null.
        List<OgeSplcModel> ogeCurtainModels = where("deviceID=?", String.valueOf(did)).find(OgeSplcModel.class);
        if (ogeCurtainModels.size() == 0) {
            return null;
        }
        return ogeCurtainModels.get(0);
    }

    /**
     * 所有终端状态发生变化 执行控制指令
     *
     * @return 组装完成后的指令
     */
    public byte[] getControlCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // The user-device link is looked up by deviceID and the SDK's current uid. Its decrypted
        // password goes into the frame.
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            // Without a link the caller gets a zero-filled array of
            // ProtocolConstants.bufferMinLength instead of a frame. Every command getter in this
            // class uses the same fallback.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Passes 0 as the third argument; the overload below passes the caller's singleCmd in that
        // position to build0x0201_0x01.
        return SplcDeviceDatagramFactory.build0x0201_0x01(user.getPasswrodDecrypt(), this, 0);
    }

    /**
     * 所有终端状态发生变化 执行控制指令
     *
     * @return 组装完成后的指令
     */
    public byte[] getControlCMD(int singleCmd) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SplcDeviceDatagramFactory.build0x0201_0x01(user.getPasswrodDecrypt(), this, singleCmd);
    }

    /**
     * 设置指定路的开状态
     *
     * @param state   0关闭 1打开
     * @param shuntNo 路号 0~7
     */
    public void setSwitchStateByIndex(int shuntNo, int state) {
        // A null array is replaced by eight zero bytes before the index check, so the model keeps
        // a real array even when the index is rejected.
        if (switchData == null) {
            L.e(TAG, "setSwitchStateByIndex switchData=null");
            switchData = new byte[8];
        }
        // Indices outside 0–7 throw IllegalArgumentException. The state is not checked, so any int
        // is cast to a byte and stored.
        if (shuntNo < 0 || shuntNo > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        switchData[shuntNo] = (byte) state;
    }

    /**
     * 色温和亮度 执行控制指令
     *
     * @return 组装完成后的指令
     */
    public byte[] getWTControlCMD(int order) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The brightness and temperature frame is built from this model's arrays and the caller's
        // order value.
        return SplcDeviceDatagramFactory.build0x0201_0x02(user.getPasswrodDecrypt(), this, order);
    }

    /**
     * 数据透传 0x0201 0x07 0xC1
     *
     * @return 组装完成后的指令
     */
    public byte[] getDataPenetrateSwitch(int order) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC1(user.getPasswrodDecrypt(), this, order);
    }

    /**
     * 数据透传 0x0201 0x07 0xC2
     *
     * @return 组装完成后的指令
     */
    public byte[] getDataPenetrateWT() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The temperature/brightness pass-through frame takes no extra argument and is built from
        // the model alone.
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC2(user.getPasswrodDecrypt(), this);
    }

    /**
     * 数据透传 0x0201 0x07 0xC5（调用情景）
     *
     * @return 组装完成后的指令
     */
    public byte[] getScenesControl(int sceneID) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The scene id goes to the factory unchanged; no range check is made here.
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC5(user.getPasswrodDecrypt(), this, sceneID);
    }

    /**
     * 数据透传 0x0201 0x07 0xC6（保存情景）
     *
     * @return 组装完成后的指令
     */
    public byte[] getScenesSaveControl(int sceneId) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC6(user.getPasswrodDecrypt(), this, sceneId);
    }


    /**
     * 数据透传 0x0201 0x07 0xC8
     * <p>
     * 查找设备逻辑地址
     *
     * @return 组装完成后的指令
     */
    public byte[] getFindAddressCMD(int startLineNo, int endLineNo) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // startLineNo and endLineNo go to the factory unchanged; nothing here checks their order
        // or range.
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC8(user.getPasswrodDecrypt(), this, startLineNo, endLineNo);
    }

    /**
     * 数据透传 0x0201 0x07 0xC9
     * <p>
     * 设置设备逻辑地址
     *
     * @return 组装完成后的指令
     */
    public byte[] getDeviceAddressCMD(int lineNo) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SplcDeviceDatagramFactory.build0x0201_0x07_0xC9(user.getPasswrodDecrypt(), this, lineNo);
    }

    /**
     * 功能按键读取 0x0201 0x08
     *
     * @return 组装完成后的指令
     */
    public byte[] getFunctionKeysCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SplcDeviceDatagramFactory.build0x0201_0x08(user.getPasswrodDecrypt(), this);
    }

    /**
     * 功能按键设置 0x0201 0x09
     *
     * @return 组装完成后的指令
     */
    public byte[] getWriteFunctionKeysCMD(OgeFunctionKeyModel ogeFunctionKeyModel) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The function-key model is handed to build0x0201_0x09 as given.
        return SplcDeviceDatagramFactory.build0x0201_0x09(user.getPasswrodDecrypt(), this, ogeFunctionKeyModel);
    }

    /**
     * 获取指定路的开关状态
     *
     * @param shuntNo 路号 0~7
     */
    public int getSwitchStateByIndex(int shuntNo) {
        if (switchData == null) {
            L.e(TAG, "getSwitchStateByIndex switchData=null");
            switchData = new byte[8];
        }
        if (shuntNo < 0 || shuntNo > 7) {
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        }
        // Returns the raw signed byte, so states are expected to be 0 or 1 as written by the
        // setters.
        return switchData[shuntNo];
    }

    /**
     * 解析回来的 0x0402 01数据
     */
    @Override
    public void parseWorkStatus(byte[] datas) {
        // The payload order is one power byte, then 8 switch, 8 brightness and 8 temperature bytes
        // (25 bytes in all), optionally followed by minor type and route count.
        BytesIO io = new BytesIO(datas);
        setWifiPower(io.get());
        setSwitchData(io.getBytes(8));
        setBrightData(io.getBytes(8));
        setTemperatureData(io.getBytes(8));
        // Byte index 25 exists only when the payload is longer than 25. A 26-byte payload sets
        // minorType and leaves mutilShunt as it was.
        if (datas.length > 25) {
            setMinorType(io.get());
        }
        if (datas.length > 26) {
            // The route count is read unsigned: a 27-byte payload ending in 4 sets mutilShunt to
            // 4, and 0 becomes 1 below.
            this.mutilShunt = io.get() & 0xff;
            // 0是单路
            this.mutilShunt = mutilShunt == 0 ? 1 : mutilShunt;
        }
    }

    /**
     * 获取查询定时的指令
     */
    @Override
    public byte[] getQueryTimingCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser user = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (user == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // Builds the timing query frame through build0x0201_0x03, with the same missing-link
        // fallback.
        return SplcDeviceDatagramFactory.build0x0201_0x03(user.getPasswrodDecrypt(), this);
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> params) {
        // Returns a new blank model; none of the params entries are read.
        OgeSplcModel ogeSplcModel = new OgeSplcModel();
        return ogeSplcModel;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * 返回第一路的开关状态
     */
    @Override
    public boolean isSwitchState() {
        // Reports only index 0, which setSwitchState writes and setAllSwitchState sets along with
        // the routes.
        return switchData[0] == 1;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        if (switchData == null) {
            switchData = new byte[8];
        }
        switchData[0] = (byte) (switchState ? 1 : 0);
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel entity1, OgeCommonDeviceModel entity2) {
        // Returns false for every pair, whatever the entities hold.
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OgeSplcModel that = (OgeSplcModel) o;
        // Two models are equal exactly when their class and deviceID match; switch, brightness and
        // temperature values are not compared.
        return deviceID == that.deviceID;
    }

    @Override
    public OgeSplcModel copy() {
        OgeSplcModel ogeSplcModel = new OgeSplcModel();
        ogeSplcModel.deviceMAC = deviceMAC;
        ogeSplcModel.deviceIp = deviceIp;
        ogeSplcModel.deviceName = deviceName;
        ogeSplcModel.onLineState = onLineState;
        ogeSplcModel.wifiMac = wifiMac;
        ogeSplcModel.serverState = serverState;
        ogeSplcModel.deviceID = deviceID;
        ogeSplcModel.proVersion = proVersion;
        ogeSplcModel.deviceMainType = deviceMainType;
        ogeSplcModel.deviceSubType = deviceSubType;
        ogeSplcModel.address = address;
        ogeSplcModel.lineNo = lineNo;
        ogeSplcModel.firmwareVersion = firmwareVersion;
        ogeSplcModel.resetVersion = resetVersion;
        // The product attribute array is shared by reference between original and copy. The three
        // state arrays below are copied byte by byte into the copy's own arrays. Fields not
        // assigned here, such as id, minorType and cycleNumber, keep their defaults in the copy.
        ogeSplcModel.productAttribute = productAttribute;
        ogeSplcModel.mutilShunt = mutilShunt;
        ogeSplcModel.lightType = lightType;
        ogeSplcModel.wifiPower = wifiPower;
        ogeSplcModel.isVirtualDevice = isVirtualDevice;
        // 多灯 部分独有的属性
        for (int i = 0; i < brightData.length; i++) {
            ogeSplcModel.brightData[i] = brightData[i];
        }
        for (int i = 0; i < temperatureData.length; i++) {
            ogeSplcModel.temperatureData[i] = temperatureData[i];
        }
        for (int i = 0; i < switchData.length; i++) {
            ogeSplcModel.switchData[i] = switchData[i];
        }
        return ogeSplcModel;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Builds the scene action list: an on entry with content "1" and JSON power 1, then an off
        // entry with content "0" and JSON power 0. Each entry's description is a string resolved
        // through context.getString.
        List<OgeDeviceActionBean> actions = new ArrayList();
        OgeDeviceActionBean actions1 = new OgeDeviceActionBean();
        actions1.setActionType(1);
        actions1.setActionContent(ON + "");
        actions1.setActionDesp(context.getString(R.string.Scene_creat_task_row1));
        String format = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":1}}";
        actions1.setActionJsonState(format);
        OgeDeviceActionBean action2 = new OgeDeviceActionBean();
        action2.setActionType(1);
        action2.setActionContent(OFF + "");
        action2.setActionDesp(context.getString(R.string.Scene_creat_task_row2));
        String format1 = "{\"isSmartDevice\":1,\"deviceType\":1,\"content\":{\"power\":0}}";
        action2.setActionJsonState(format1);
        actions.add(actions1);
        actions.add(action2);
        return actions;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // Builds the linkage condition list with the same on/off pair. Its JSON holds only the
        // power field, and each entry also gets a description format string.
        List<OgeDeviceActionBean> actions = new ArrayList();
        OgeDeviceActionBean actions1 = new OgeDeviceActionBean();
        actions1.setActionType(1);
        actions1.setActionContent(ON + "");
        actions1.setActionDesp(context.getString(R.string.Linkage_creat_task_row1));
        actions1.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row1));
        String format = "{\"power\":1}";
        actions1.setActionJsonState(format);
        OgeDeviceActionBean action2 = new OgeDeviceActionBean();
        action2.setActionType(1);
        action2.setActionContent(OFF + "");
        action2.setActionDesp(context.getString(R.string.Linkage_creat_task_row2));
        action2.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row2));
        String format1 = "{\"power\":0}";
        action2.setActionJsonState(format1);
        actions.add(actions1);
        actions.add(action2);
        return actions;
    }

    /**
     * 解析回来的 0x0402 01数据
     */
    public void parse0402_01Report(byte[] datas) {
        // Reads the same first 25 bytes as parseWorkStatus, but masks the power byte to 0–255 and
        // skips minor type and route count. Any exception is printed and caught, so fields set
        // before the failing read keep their new values.
        try {
            BytesIO io = new BytesIO(datas);
            this.wifiPower = io.get() & 0xff;

            setSwitchData(io.getBytes(8));
            setBrightData(io.getBytes(8));
            setTemperatureData(io.getBytes(8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
