/*
 * Model for a cooker device that extends the common device model with heating state.
 * parseWorkStatus fills that state from a status datagram read in a fixed order. The switch getter
 * and setter map on and off onto heating-state transitions. copy and copyTargetParams duplicate
 * state. Command builders look up the current user's binding and pass its decrypted password to
 * CookerDeviceDatagramFactory. Static helpers cover a LitePal lookup by device id, display text
 * and temperature conversion.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.CookerDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OgeCookerModel extends OgeCommonDeviceModel {

    /**
     * Own id field backing the overridden getId. It is not copied by copy.
     */
    private int id;
    /**
     * Not read by parseWorkStatus. It changes only through the setter or copyTargetParams.
     */
    private int heatingSerial;
    private int heatingStatus;
    private int heatingRecipeId;
    private int heatingTemperature;
    private int heatingDurationTime;
    private int currentTemperature;
    private int remainTime;
    private int temperatureDisplayType;
    private int keepWarmStatus;             //保温功能
    private int keepWarmTemperature;
    private int cookType;//烹饪类型
    /**
     * Outside the status datagram: parseWorkStatus, copy and copyTargetParams all leave it
     * untouched.
     */
    private int messageSwitchType;          //消息开关

    public int getMessageSwitchType() {
        return messageSwitchType;
    }

    public void setMessageSwitchType(int messageSwitchType) {
        this.messageSwitchType = messageSwitchType;
    }

    public int getHeatingSerial() {
        return heatingSerial;
    }

    public void setHeatingSerial(int heatingSerial) {
        this.heatingSerial = heatingSerial;
    }

    public int getHeatingStatus() {
        return heatingStatus;
    }

    public void setHeatingStatus(int heatingStatus) {
        this.heatingStatus = heatingStatus;
    }

    public int getHeatingRecipeId() {
        return heatingRecipeId;
    }

    public void setHeatingRecipeId(int heatingRecipeId) {
        this.heatingRecipeId = heatingRecipeId;
    }

    public int getHeatingTemperature() {
        return heatingTemperature;
    }

    public void setHeatingTemperature(int heatingTemperature) {
        this.heatingTemperature = heatingTemperature;
    }

    public int getHeatingDurationTime() {
        return heatingDurationTime;
    }

    public void setHeatingDurationTime(int heatingDurationTime) {
        this.heatingDurationTime = heatingDurationTime;
    }

    public int getCurrentTemperature() {
        return currentTemperature;
    }

    public void setCurrentTemperature(int currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getTemperatureDisplayType() {
        // A stored 0 is reported as 1, Celsius in TemperatureDisplayType. Callers of this getter
        // never see 0.
        if (temperatureDisplayType == 0) {
            return 1;
        }
        return temperatureDisplayType;
    }

    public void setTemperatureDisplayType(int temperatureDisplayType) {
        this.temperatureDisplayType = temperatureDisplayType;
    }

    public int getKeepWarmStatus() {
        return keepWarmStatus;
    }

    public void setKeepWarmStatus(int keepWarmStatus) {
        this.keepWarmStatus = keepWarmStatus;
    }

    public int getKeepWarmTemperature() {
        return keepWarmTemperature;
    }

    public void setKeepWarmTemperature(int keepWarmTemperature) {
        this.keepWarmTemperature = keepWarmTemperature;
    }

    public int getCookType() {
        return cookType;
    }

    public void setCookType(int cookType) {
        this.cookType = cookType;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void parseWorkStatus(byte[] data) {
        // Reads in this fixed order: wifi power byte, heating status byte, recipe id int, then
        // four shorts (target temperature, duration, current temperature, remaining time), then
        // display type, keep-warm status and cook type bytes. That is 1+1+4+2*4+1+1+1 = 17 bytes.
        // keepWarmTemperature and heatingSerial are not read.
        BytesIO bytesIO = new BytesIO(data);
        setWifiPower(bytesIO.get());
        setHeatingStatus(bytesIO.get());
        setHeatingRecipeId(bytesIO.getInt());
        setHeatingTemperature(bytesIO.getShort());
        setHeatingDurationTime(bytesIO.getShort());
        setCurrentTemperature(bytesIO.getShort());
        setRemainTime(bytesIO.getShort());
        setTemperatureDisplayType(bytesIO.get());
        setKeepWarmStatus(bytesIO.get());
        setCookType(bytesIO.get());
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> csAttributes) {

        OgeCookerModel cookerModel = new OgeCookerModel();

        return cookerModel;
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel curModel, OgeCommonDeviceModel targetModel) {
        // Always false, so two cooker models are never reported deeply equal.
        return false;
    }

    public static class HeatingStatus {
        //停止
        public static final int OFF = 0;
        //加热
        public static final int HEATING = 1;

        //暂停
        public static final int SUSPEND = 2;

        //保温
        public static final int KEEP_WARM = 3;

        //继续加热
        public static final int KEEP_HEATING = 4;
    }

    public static class KeepWarmStatus {
        //禁用
        public static final int KEEPWARM_DISABLE = 0;

        //启用
        public static final int KEEPWARM_ENABLE = 1;
    }

    public static class TemperatureDisplayType {
        //摄氏度
        public static final int CELSIUS = 1;

        //华氏度
        public static final int FAHRENHEIT = 2;

    }


    @Override
    public boolean isSwitchState() {
        // KEEP_HEATING is counted as on, as it is displayed like HEATING.
        if (heatingStatus == HeatingStatus.HEATING || heatingStatus == HeatingStatus.KEEP_WARM
                || heatingStatus == HeatingStatus.KEEP_HEATING) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setSwitchState(boolean state) {
        // true maps to 1 and false to 2. Turning off while HEATING or KEEP_HEATING gives SUSPEND.
        // Turning off while KEEP_WARM gives OFF. Turning on from SUSPEND gives KEEP_HEATING. Any
        // other case leaves the status as it is. For example, setSwitchState(true) while OFF keeps
        // OFF, so isSwitchState stays false.
        int targetInt = state == true ? 1 : 2;
        //关闭设备 如果正在烹饪设置为暂停烹饪
        if (targetInt == 2 && (heatingStatus == HeatingStatus.HEATING
                || heatingStatus == HeatingStatus.KEEP_HEATING)) {
            setHeatingStatus(HeatingStatus.SUSPEND);
        } else if (targetInt == 2 && heatingStatus == HeatingStatus.KEEP_WARM) {
            setHeatingStatus(HeatingStatus.OFF);
        } else if (targetInt == 1 && heatingStatus == HeatingStatus.SUSPEND) {
            setHeatingStatus(HeatingStatus.KEEP_HEATING);
        }
    }

    /**
     * Copies only the cooker-specific fields, not the base device fields or messageSwitchType.
     * Display type goes through the getter, so a source value of 0 arrives here as 1.
     */
    public void copyTargetParams(OgeCookerModel advanceDeviceStatus) {
        this.heatingSerial = advanceDeviceStatus.getHeatingSerial();
        this.heatingStatus = advanceDeviceStatus.getHeatingStatus();
        this.heatingRecipeId = advanceDeviceStatus.getHeatingRecipeId();
        this.heatingTemperature = advanceDeviceStatus.getHeatingTemperature();
        this.heatingDurationTime = advanceDeviceStatus.getHeatingDurationTime();
        this.currentTemperature = advanceDeviceStatus.getCurrentTemperature();
        this.remainTime = advanceDeviceStatus.getRemainTime();
        // Unlike copy, which copies the raw field, this takes the getter's value with 0 turned
        // into 1.
        this.temperatureDisplayType = advanceDeviceStatus.getTemperatureDisplayType();

        this.keepWarmStatus = advanceDeviceStatus.getKeepWarmStatus();
        this.keepWarmTemperature = advanceDeviceStatus.getKeepWarmTemperature();
        this.cookType = advanceDeviceStatus.getCookType();
    }

    @Override
    public OgeCookerModel copy() {
        OgeCookerModel newStatus = new OgeCookerModel();
        newStatus.deviceMAC = deviceMAC;
        newStatus.deviceIp = deviceIp;
        newStatus.deviceName = deviceName;
        newStatus.onLineState = onLineState;
        newStatus.wifiMac = wifiMac;
        newStatus.serverState = serverState;
        newStatus.deviceID = deviceID;
        newStatus.proVersion = proVersion;
        newStatus.deviceMainType = deviceMainType;
        newStatus.deviceSubType = deviceSubType;
        newStatus.firmwareVersion = firmwareVersion;
        newStatus.resetVersion = resetVersion;
        newStatus.productAttribute = productAttribute;
        newStatus.wifiPower = wifiPower;
        newStatus.isVirtualDevice = isVirtualDevice;

        newStatus.heatingSerial = heatingSerial;
        newStatus.heatingStatus = heatingStatus;
        newStatus.heatingRecipeId = heatingRecipeId;
        newStatus.heatingTemperature = heatingTemperature;
        newStatus.heatingDurationTime = heatingDurationTime;
        newStatus.currentTemperature = currentTemperature;
        newStatus.remainTime = remainTime;
        newStatus.temperatureDisplayType = temperatureDisplayType;
        newStatus.keepWarmStatus = keepWarmStatus;
        newStatus.keepWarmTemperature = keepWarmTemperature;
        newStatus.cookType = cookType;

        newStatus.bleOnLine = bleOnLine;
        newStatus.mBLEMacAddress = mBLEMacAddress;
        newStatus.mBLEName = mBLEName;
        return newStatus;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context ctx) {
        // Returns a new empty list on each call, so the cooker offers no actions here.
        List<OgeDeviceActionBean> result = new ArrayList<>();
        return result;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context ctx) {
        // Also a new empty list on each call, so there are no condition actions either.
        List<OgeDeviceActionBean> result = new ArrayList<>();
        return result;
    }

    public byte[] getControlCMD() {
        // The binding is found from the current SDK user's uid together with this device's
        // deviceID.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDevicesOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID,
                uid);
        if (ogeDevicesOfUser == null) {
            L.e("getControlCMD", "用户与设备的对应关系不存在");
            // With no binding, a zero-filled buffer of ProtocolConstants.bufferMinLength is
            // returned instead of null, so callers always get an array.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        // The binding's decrypted password and this model's state go into the 0x0201/0x01 builder.
        return CookerDeviceDatagramFactory.build0x0201_0x01(ogeDevicesOfUser.getPasswrodDecrypt(), this);
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDevicesOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID,
                uid);
        if (ogeDevicesOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            // Same fallback as getControlCMD when no binding exists for the current user.
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerDeviceDatagramFactory.build0x0201_0x02(ogeDevicesOfUser.getPasswrodDecrypt(), this);
    }

    public static final OgeCookerModel findByDid(int deviceID) {
        // Zero is treated as no device and returns null without running a query.
        if (deviceID == 0) {
            return null;
        }
        // LitePal query on the deviceID column. If several rows match, only the first is returned.
        List<OgeCookerModel> objModels = where("deviceID=?", String.valueOf(deviceID)).find(OgeCookerModel.class);
        if (objModels.size() == 0) {
            return null;
        }
        return objModels.get(0);
    }

    public String getHeatingStatusText(Context context) {
        // A status value outside the cases below returns "".
        String currentStateText = "";
        switch (heatingStatus) {
            case HeatingStatus.OFF:
                currentStateText = context.getString(R.string.Cooker_State_Type1);
                break;

            case HeatingStatus.HEATING:
                currentStateText = context.getString(R.string.Cooker_State_Type2);
                break;

            case HeatingStatus.KEEP_WARM:
                currentStateText = context.getString(R.string.Cooker_State_Type4);
                break;

            case HeatingStatus.KEEP_HEATING:
                // KEEP_HEATING uses the same text as HEATING, in line with isSwitchState treating
                // both as on.
                currentStateText = context.getString(R.string.Cooker_State_Type2);
                break;

            case HeatingStatus.SUSPEND:
                currentStateText = context.getString(R.string.Cooker_State_Type3);
                break;
        }
        return currentStateText;
    }

    public static String getCookeTypeText(Context ctx, int cookType) {
        String cookerTypeStr = "";
        // Only values 0 to 3 have text. Any other cook type returns "".
        switch (cookType) {
            case 0:
                cookerTypeStr = ctx.getString(R.string.Cooker_Mode_Type0);
                break;
            case 1:
                cookerTypeStr = ctx.getString(R.string.Cooker_Mode_Type1);
                break;
            case 2:
                cookerTypeStr = ctx.getString(R.string.Cooker_Mode_Type2);
                break;
            case 3:
                cookerTypeStr = ctx.getString(R.string.Cooker_Mode_Type3);
                break;
        }
        return cookerTypeStr;
    }

    public static double F2C(int f) {
        // Exact conversion. For example, 212 gives 5*180/9 = 100.0.
        return (5.0 * (f - 32)) / 9.0;
    }

    public static int C2F(int c) {
        // The cast truncates toward zero. For example, 37 gives 98.6 and becomes 98, and -1 gives
        // 30.2 and becomes 30.
        return (int) (c * 1.8 + 32.0);
    }

}
