/*
 * Models one timer entry of a smart plug: a serial, an enabled flag, a weekday period bitmask, a
 * switch state and begin and end times. fillTiming decodes these from a device datagram in a fixed
 * order. The add, update and delete builders turn the entry into command bytes through
 * SPlugDeviceDatagramFactory; each first resolves the user-device link and returns a zero-filled
 * minimum-length buffer when none is found.
 */
package com.dalvevio.data.model;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.java.SPlugDeviceDatagramFactory;

import java.io.Serializable;

public class OgeSPlugTiming extends OgeCommonTiming implements Serializable {

    /**
     * 状态开关(开:1、关:0、删除:2)
     */
    public static final int DELETE = 2;

    /**
     * 周期
     */
    public static final byte SINGLE = 0x00;
    /**
     * Each weekday owns one bit and bit 0 is unused, with Sunday on the top bit. EVERYDAY is the
     * OR of all seven bits (0x80 + 0x02 + 0x04 + 0x08 + 0x10 + 0x20 + 0x40 = 0xFE), and Monday
     * plus Friday is 0x22.
     */
    public static final byte SUNDAY = (byte) 0x80;
    public static final byte MONDAY = (byte) 0x02;
    public static final byte TUESDAY = (byte) 0x04;
    public static final byte WEDNESDAY = (byte) 0x08;
    public static final byte THURSDA = (byte) 0x10;
    public static final byte FRIDAY = (byte) 0x20;
    public static final byte SATURDAY = (byte) 0x40;
    public static final byte EVERYDAY = (byte) 0xFE;

    /**
     * 定时状态
     */
    public static final  int ADD_SERIAL = 100;
    public static final int MODIFY_SERIAL = 101;
    public static final int DELETE_SERIAL = 102;

    /**
     * 定时状态
     */
    private int timstate;

    /**
     * 开始时间
     */
    private long begintime;

    /**
     * 结束时间
     */
    private long endtime;
    /**
     * 开关状态
     */
    private int switchState;


    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        // A missing user-device link gives a zero-filled buffer of the minimum protocol length,
        // never null; the update and delete builders below do the same.
        if (ogeDeviceOfUser == null) {
            L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SPlugDeviceDatagramFactory.build0x0201_0x03(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        if (ogeDeviceOfUser == null) {
            L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SPlugDeviceDatagramFactory.build0x0201_0x07(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel device) {
        OgeDeviceOfUser ogeDeviceOfUser = getOgeDeviceOfUser(device);
        if (ogeDeviceOfUser == null) {
            L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SPlugDeviceDatagramFactory.build0x0201_0x08(ogeDeviceOfUser.getPasswrodDecrypt(), device, this);
    }

    @Override
    public void fillTiming(byte[] data, OgeCommonDeviceModel deviceModel) {

        // Layout: serial, enabled and period as unsigned bytes, a switch state byte, begin time
        // and end time as ints, then an int for the last modifying user. The deviceModel argument
        // is not read, so deviceId is left unchanged.
        BytesIO bytesIO = new BytesIO(data);
        setSerial(bytesIO.get() & 0xFF);
        setEnabled(bytesIO.get() & 0xFF);
        // Masking keeps the weekday mask positive, so EVERYDAY (0xFE) is stored as 254 rather than
        // -2.
        setPeriod(bytesIO.get() & 0xFF);
        // The switch state byte is stored signed, without masking.
        setSwitchState(bytesIO.get());
        setBegintime(bytesIO.getInt());
        setEndtime(bytesIO.getInt());
        setLastModifyUser(bytesIO.getInt());
    }

    @Override
    public int getSerial() {
        return serial;
    }

    @Override
    public void setSerial(int serial) {
        this.serial = serial;
    }

    public int getTimstate() {
        return timstate;
    }

    public void setTimstate(int timstate) {
        this.timstate = timstate;
    }

    public long getBegintime() {
        return begintime;
    }

    public void setBegintime(long begintime) {
        this.begintime = begintime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    @Override
    public OgeSPlugTiming clone() {
        // Stays null if the superclass refuses cloning, so callers must check the result.
        OgeSPlugTiming cloneConfig = null;
        try {
            cloneConfig = (OgeSPlugTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            // falls through and returns null
        }
        return cloneConfig;
    }

}
