/*
 * Models a cooker's timed task (recipe, cooker mode, target temperature and duration) on top of
 * the shared timing fields of OgeCommonTiming. fillTiming decodes a device timing record into
 * these fields. The three command builders turn the current state into add, update and delete
 * datagrams through CookerDeviceDatagramFactory. getDesp renders a one-line summary for display.
 * Each builder first resolves the user-device relation for the given device, and returns a
 * zero-filled buffer of ProtocolConstants.bufferMinLength instead of a datagram when there is
 * none.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.CookerDeviceDatagramFactory;

public class OgeCookerTiming extends OgeCommonTiming {
    public static final String PASS_KEY = "OgeCookerTiming";
    //定时ID
    private int id;
    //见 CookerType
    private int cookerType;
    /**
     * Recipe number, read by fillTiming as a 4-byte int from the device record.
     */
    private int heatingRecipeId;
    //摄氏度，内部存储数据（*10）
    private int heatingTemperature;
    //时长（分钟）
    private int heatingDurationTime;

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCookerType() {
        return this.cookerType;
    }

    public void setCookerType(int cookerType) {
        this.cookerType = cookerType;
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

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
        //根据设备 获取用户与设备的对应关系（含密码）
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);

        // Without a relation there is no password to hand to the factory, so callers get a
        // zero-filled placeholder array of the minimum buffer length, never null.
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerDeviceDatagramFactory.build0x0201_0x03(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        //根据设备 获取用户与设备的对应关系（含密码）
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerDeviceDatagramFactory.build0x0201_0x04(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        //根据设备 获取用户与设备的对应关系（含密码）
        OgeDeviceOfUser user = getOgeDeviceOfUser(device);
        if (user == null) {
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return CookerDeviceDatagramFactory.build0x0201_0x05(user.getPasswrodDecrypt(), device, this);
    }

    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel cookerModel) {
        // Record layout, read strictly in this order: serial(1) name(32) enabled(1) recipe(4)
        // cooker type(1) execute time(4) temperature(2) duration(2) last-modify date(4)
        // last-modify user(4), 55 bytes in all.
        BytesIO bytesIO = new BytesIO(data);
        // Masking with 0xff turns the signed byte into 0 to 255, so a raw byte of -1 becomes
        // serial 255.
        int serial = bytesIO.get() & 0xff;
        String timingName = bytesIO.getString(32);
        int enabled = bytesIO.get() & 0xff;
        int heatingRecipeId = bytesIO.getInt();
        int cookerType = bytesIO.get() & 0xff;
        int executeTime = bytesIO.getInt();
        // Read as a signed short and kept in the stored *10 form, so a raw value of 650 means 65
        // °C.
        int heatingTemperature = bytesIO.getShort() ;
        int heatingDurationTime = bytesIO.getShort() ;
        byte[] lastModifyDate = bytesIO.getBytes(4);
        int lastModifyUser = bytesIO.getInt();

        setSerial(serial);
        setTimingName(timingName);
        setEnabled(enabled);
        setHeatingRecipeId(heatingRecipeId);
        setCookerType(cookerType);
        setExecuteTime(executeTime);
        setHeatingTemperature(heatingTemperature);
        setHeatingDurationTime(heatingDurationTime);

        setLastModifyDate(lastModifyDate);
        setLastModifyUser(lastModifyUser);

        // The device ID is not in the record; it comes from the model the record belongs to.
        setDeviceId(cookerModel.getDeviceID());
    }

    @Override
    public OgeCookerTiming clone() {
        // Stays null and is returned as null if super.clone throws CloneNotSupportedException.
        OgeCookerTiming alarm = null;
        try {
            alarm = (OgeCookerTiming) super.clone();
            return alarm;
        } catch (CloneNotSupportedException e) {
        }
        return alarm;
    }

    public String getDesp(Context context, int tempUnit_System) {
        String desp = "";
        // A closed timing is shown as the fixed text 关闭, without name, duration or temperature.
        if (cookerType == CookerType.COOKER_TYPE_CLOSE) {
            desp = "关闭";
        } else {
            // Integer division drops the tenths: a stored 655 with unit 1 gives "65°C", and any
            // other unit passes 65 to OgeCookerModel.C2F and appends "F".
            String tempetureText = tempUnit_System == 1 ? heatingTemperature / 10 + "°C" : OgeCookerModel.C2F(heatingTemperature / 10) + "F";

            desp = timingName + "  " + heatingDurationTime + "分钟  " + tempetureText + "  " + OgeCookerModel.getCookeTypeText(context,cookerType);
        }
        return desp;
    }

    /**
     * Values stored in cookerType; 0 means the cooker is off for this timing.
     */
    public static class CookerType {
        public static final int COOKER_TYPE_CLOSE = 0;

        public static final int COOKER_TYPE_HEATING = 1;//加热
        public static final int COOKER_TYPE_KEEP = 2;//保温
        public static final int COOKER_TYPE_HEATING_AND_KEEP = 3;//加热完毕自动保温
    }

}
