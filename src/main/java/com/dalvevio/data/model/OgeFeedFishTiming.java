/*
 * Holds one feed-fish timer as it is sent to and read from a fish device, on top of the shared
 * timing fields of OgeCommonTiming. The add, update and delete command builders each look up the
 * current SDK user's link to the device. Each takes that link's decrypted password and passes it,
 * with the device model and this timer, to FishDeviceDatagramFactory. fillTiming goes the other
 * way and loads the fields from a device reply. Equality and hashing use only serial and deviceId,
 * so two copies of the same timer on one device match even when their names or times differ.
 */
package com.dalvevio.data.model;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.FishDeviceDatagramFactory;

/**
 * 喂鱼计划任务
 */
public class OgeFeedFishTiming extends OgeCommonTiming {
    public final static String PASS_KEY = "OgeFeedFishTiming";
    private final static String TAG = "OgeFeedFishTiming";
    public static final int DELETE = 0x02;

    /**
     * Read in fillTiming as a masked byte, so values from a reply fall in 0 to 255.
     */
    private int action;
    private int id;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public String getTimingName() {
        return timingName;
    }

    @Override
    public void setTimingName(String timingName) {
        this.timingName = timingName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getSerial() {
        return serial;
    }

    @Override
    public void setSerial(int serial) {
        this.serial = serial;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OgeFeedFishTiming that = (OgeFeedFishTiming) o;

        if (serial != that.serial) return false;
        return deviceId == that.deviceId;

    }

    /**
     * Mixes the same two fields that equals compares; serial 3 on device 100 gives 3 * 31 + 100 =
     * 193.
     */
    @Override
    public int hashCode() {
        int result = serial;
        result = 31 * result + deviceId;
        return result;
    }

    /**
     * When the current user has no record for this device, returns a zero-filled buffer of
     * ProtocolConstants.bufferMinLength bytes, so that case does not yield null.
     */
    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel deviceModel) {
        byte[] bytes = null;
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
            bytes = new byte[ProtocolConstants.bufferMinLength];
            return bytes;
        }
        bytes = FishDeviceDatagramFactory.build0x0201_0x03(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
        return bytes;
    }

    /**
     * Same lookup and fallback as getAddTimingCMD; only the factory builder differs.
     */
    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceModel) {
        byte[] bytes = null;
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getModifyTiming3_0", "用户与设备的对应关系不存在");
            bytes = new byte[ProtocolConstants.bufferMinLength];
            return bytes;
        }
        bytes = FishDeviceDatagramFactory.build0x0201_0x04(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
        return bytes;
    }

    /**
     * Same lookup and zero-filled fallback as the add and update commands, built with the third
     * factory builder.
     */
    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceModel) {

        byte[] bytes = null;
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceModel.getDeviceID(), uid);
        if (deviceOfUser == null) {
            L.e("getDeleteTiming3_0", "用户与设备的对应关系不存在");
            bytes = new byte[ProtocolConstants.bufferMinLength];
            return bytes;
        }
        bytes = FishDeviceDatagramFactory.build0x0201_0x05(deviceOfUser.getPasswrodDecrypt(), deviceModel, this);
        return bytes;

    }

    /**
     * Shallow copy through Object.clone; o stays null and is returned as null if super.clone
     * throws CloneNotSupportedException.
     */
    @Override
    public OgeFeedFishTiming clone() {
        OgeFeedFishTiming o = null;
        try {
            o = (OgeFeedFishTiming) super.clone();
        } catch (CloneNotSupportedException e) {


        }
        return o;
    }

    /**
     * Labels differ from the field names: used is enabled, repeat is period, userId is
     * lastModifyUser and date is lastModifyDate.
     */
    @Override
    public String toString() {
        return "OgeFeedFishTiming{" +
                "id=" + id +
                ", serial=" + serial +
                ", timingName='" + timingName + '\'' +
                ", used=" + enabled +
                ", executeTime=" + executeTime +
                ", repeat=" + period +
                ", action=" + action +
                ", deviceId=" + deviceId +
                ", userId=" + lastModifyUser +
                ", date=" + lastModifyDate +
                '}';
    }

    /**
     * Reads the reply in a fixed order: serial byte, a name via getString(32), enabled, period,
     * action, an int executeTime, four bytes of modify date, then an int deviceId. Reordering
     * these reads shifts every later field.
     */
    @Override
    public void fillTiming(byte[] bytes, OgeCommonDeviceModel deviceModel) {
        BytesIO bytesIO = new BytesIO(bytes);
        serial = bytesIO.get() & 0XFF;
        timingName = bytesIO.getString(32);
        enabled = bytesIO.get() & 0XFF;
        // Unlike the neighbouring bytes, period is stored without the 0xFF mask.
        period = bytesIO.get();
        action = bytesIO.get() & 0XFF;
        executeTime = bytesIO.getInt();
        setLastModifyDate(bytesIO.getBytes(4));
        deviceId = bytesIO.getInt();

    }
}
