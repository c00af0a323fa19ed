/*
 * Models a timed task for the switch device (gear, on/off state and period) on top of
 * OgeCommonTiming's shared fields. fillTiming decodes a device timing record into these fields.
 * The add, update and delete builders look up the current SDK user's relation to the device and
 * hand its decrypted password to FanDeviceDatagramFactory. Two timings are equal when serial and
 * device ID match, so hash-based collections treat one timing slot on one device as one entry
 * whatever its other fields hold.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FanDeviceDatagramFactory;

public class OgeFanTiming extends OgeCommonTiming {
    //档位
    private int gear = 0;
    //0-关 1 开
    private int switchState ;

    public int getGear() {
        return gear;
    }

    public void setGear(int gear) {
        this.gear = gear;
    }

    /**
     * Returns the same int as getSwitchState, not a boolean: 0 off, 1 on.
     */
    public int isSwitchState() {
        return switchState;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    @Override
    public boolean equals(Object obj) {
        // Gear, switch state, name and times are ignored, so two timings in the same slot on the
        // same device compare equal even with different settings.
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        OgeFanTiming OgeLightTiming = (OgeFanTiming) obj;
        if (serial != OgeLightTiming.serial)
            return false;
        if (deviceId != OgeLightTiming.deviceId)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals: serial 3 on device 100 gives 31 * 3 + 100 = 193.
        int result = serial;
        result = 31 * result + deviceId;
        return result;
    }


    @Override
    public OgeFanTiming clone() {
        // Stays null and is returned as null if super.clone throws CloneNotSupportedException.
        OgeFanTiming alarm = null;
        try {
            alarm = (OgeFanTiming) super.clone();
            return alarm;
        } catch (CloneNotSupportedException e) {
        }
        return alarm;
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {

        //根据设备ID 获取用户与设备的对应关系（含密码）
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getAddTimingCMD3_0" , "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FanDeviceDatagramFactory.build0x0201_0x03(deviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        //根据设备ID 获取用户与设备的对应关系（含密码）
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getModifyTiming3_0" , "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FanDeviceDatagramFactory.build0x0201_0x04(deviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        //根据设备ID 获取用户与设备的对应关系（含密码）
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(device.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getDeleteTiming3_0" , "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FanDeviceDatagramFactory.build0x0201_0x05(deviceOfUser.getPasswrodDecrypt(), device, this);
    }




    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel fanModel) {
        // Record layout, read strictly in this order: serial(1) gear(1) name(32) enabled(1)
        // period(1) switch(1) execute time(4) last-modify date(4) last-modify user(4), 49 bytes in
        // all.
        BytesIO bytesIO = new BytesIO(data);
        int serial = bytesIO.get() & 0xff;
        int gear = bytesIO.get() & 0xff;

        String timingName = bytesIO.getString(32);

        int enabled = bytesIO.get() & 0xff;
        //定时周期
        int period = bytesIO.get() & 0xff;
        //开关
        int switchState = bytesIO.get() ;
        // The last three fields are set as soon as they are read, so the reads must stay in this
        // order after the switch byte.
        setExecuteTime(bytesIO.getInt());
        //最后修改时间
        setLastModifyDate(bytesIO.getBytes(4));
        //操作用户
        setLastModifyUser(bytesIO.getInt());
        setSerial(serial);
        setGear(gear);
        setTimingName(timingName);
        setEnabled(enabled);
        setPeriod(period);
        setSwitchState(switchState);

        // The device ID is not in the record; it is taken from the model passed in.
        setDeviceId(fanModel.getDeviceID());

    }
}
