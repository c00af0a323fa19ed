/*
 * Holds up to five water-heating timing slots plus one controlType byte whose low five bits carry
 * a per-slot flag. Each slot is an 8-byte timing array, a 4-byte room-temperature array and a
 * 4-byte water-temperature array. setTimingData copies a list of HeatingTimingBean into the slots
 * and packs their flags. getTimingData unpacks them back into five beans. setTimingCMD hands the
 * whole object, with the model, to WaterHeatingDeviceDatagramFactory to build the device command.
 */
package com.dalvevio.data.model;

import com.dalvevio.HttpResponse.waterHeating.HeatingTimingBean;
import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.WaterHeatingDeviceDatagramFactory;

import java.util.ArrayList;
import java.util.List;

public class OgeWaterHeatingTiming extends OgeCommonTiming {
    public static final String PASS_KEY = "OgeWaterHeatingTiming";

    /**
     * Bit 0x01 holds slot 1's flag and so on up to 0x10 for slot 5; a bit is set when that slot's
     * bean had control type 1, and setTimingData never sets the three high bits.
     */
    private byte controlType;
    /**
     * Each slot starts as an all-zero 8-byte array, which getEnable reports as false.
     */
    private byte[] timing1 = new byte[8];
    private byte[] timing2 = new byte[8];
    private byte[] timing3 = new byte[8];
    private byte[] timing4 = new byte[8];
    private byte[] timing5 = new byte[8];

    /**
     * Per-slot 4-byte arrays, zero-filled until a setter or setTimingData replaces them.
     */
    private byte[] timingRoomTemperature1 = new byte[4];
    private byte[] timingRoomTemperature2 = new byte[4];
    private byte[] timingRoomTemperature3 = new byte[4];
    private byte[] timingRoomTemperature4 = new byte[4];
    private byte[] timingRoomTemperature5 = new byte[4];

    private byte[] timingWaterTemperature1 = new byte[4];
    private byte[] timingWaterTemperature2 = new byte[4];
    private byte[] timingWaterTemperature3 = new byte[4];
    private byte[] timingWaterTemperature4 = new byte[4];
    private byte[] timingWaterTemperature5 = new byte[4];

    public byte getControlType() {
        return controlType;
    }

    public void setControlType(byte controlType) {
        this.controlType = controlType;
    }

    public byte[] getTiming1() {
        return timing1;
    }

    /**
     * Stores the caller's array itself, not a copy, and does not check its length; every slot
     * setter in this class does the same.
     */
    public void setTiming1(byte[] timing1) {
        this.timing1 = timing1;
    }

    public byte[] getTiming2() {
        return timing2;
    }

    public void setTiming2(byte[] timing2) {
        this.timing2 = timing2;
    }

    public byte[] getTiming3() {
        return timing3;
    }

    public void setTiming3(byte[] timing3) {
        this.timing3 = timing3;
    }

    public byte[] getTiming4() {
        return timing4;
    }

    public void setTiming4(byte[] timing4) {
        this.timing4 = timing4;
    }

    public byte[] getTiming5() {
        return timing5;
    }

    public void setTiming5(byte[] timing5) {
        this.timing5 = timing5;
    }

    public byte[] getTimingRoomTemperature1() {
        return timingRoomTemperature1;
    }

    public void setTimingRoomTemperature1(byte[] timingRoomTemperature1) {
        this.timingRoomTemperature1 = timingRoomTemperature1;
    }

    public byte[] getTimingRoomTemperature2() {
        return timingRoomTemperature2;
    }

    public void setTimingRoomTemperature2(byte[] timingRoomTemperature2) {
        this.timingRoomTemperature2 = timingRoomTemperature2;
    }

    public byte[] getTimingRoomTemperature3() {
        return timingRoomTemperature3;
    }

    public void setTimingRoomTemperature3(byte[] timingRoomTemperature3) {
        this.timingRoomTemperature3 = timingRoomTemperature3;
    }

    public byte[] getTimingRoomTemperature4() {
        return timingRoomTemperature4;
    }

    public void setTimingRoomTemperature4(byte[] timingRoomTemperature4) {
        this.timingRoomTemperature4 = timingRoomTemperature4;
    }

    public byte[] getTimingRoomTemperature5() {
        return timingRoomTemperature5;
    }

    public void setTimingRoomTemperature5(byte[] timingRoomTemperature5) {
        this.timingRoomTemperature5 = timingRoomTemperature5;
    }

    public byte[] getTimingWaterTemperature1() {
        return timingWaterTemperature1;
    }

    public void setTimingWaterTemperature1(byte[] timingWaterTemperature1) {
        this.timingWaterTemperature1 = timingWaterTemperature1;
    }

    public byte[] getTimingWaterTemperature2() {
        return timingWaterTemperature2;
    }

    public void setTimingWaterTemperature2(byte[] timingWaterTemperature2) {
        this.timingWaterTemperature2 = timingWaterTemperature2;
    }

    public byte[] getTimingWaterTemperature3() {
        return timingWaterTemperature3;
    }

    public void setTimingWaterTemperature3(byte[] timingWaterTemperature3) {
        this.timingWaterTemperature3 = timingWaterTemperature3;
    }

    public byte[] getTimingWaterTemperature4() {
        return timingWaterTemperature4;
    }

    public void setTimingWaterTemperature4(byte[] timingWaterTemperature4) {
        this.timingWaterTemperature4 = timingWaterTemperature4;
    }

    public byte[] getTimingWaterTemperature5() {
        return timingWaterTemperature5;
    }

    public void setTimingWaterTemperature5(byte[] timingWaterTemperature5) {
        this.timingWaterTemperature5 = timingWaterTemperature5;
    }

    /**
     * Looks up the device-user relation for the model's device and the SDK's current uid. Without
     * one it logs an error and returns a zero-filled buffer of ProtocolConstants.bufferMinLength
     * bytes instead of a command. Otherwise the decrypted password from that relation, the model
     * and this object go to build0x0201_0x08, so the slots should be filled first.
     */
    public byte[] setTimingCMD(OgeWaterHeatingModel model) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser devicesOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), uid);
        if (devicesOfUser == null) {
            L.e("getAddTimingCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }

        return WaterHeatingDeviceDatagramFactory.build0x0201_0x08(devicesOfUser.getPasswrodDecrypt(), model, this);
    }

    /**
     * Returns true at the first non-zero byte; an all-zero or empty array gives false, and a null
     * array throws NullPointerException.
     */
    public boolean getEnable(byte[] src) {
        for (int i = 0; i < src.length; i++) {
            if (src[i] != 0x00) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks the list by position: item 0 fills slot 1, item 4 fills slot 5, and any item past the
     * fifth is ignored. With fewer than five items, the missing slots keep their old arrays. Their
     * flag bits still end at 0, because controlType is replaced whole at the end.
     */
    public void setTimingData(List<HeatingTimingBean> datas) {
        byte ctype = 0x00;
        for (int i = 0; i < datas.size(); i++) {
            HeatingTimingBean bean = datas.get(i);
            int type = bean.getControlType();
            if (i == 0) {
                // ctype starts at 0, so the mask branch leaves the bit clear and only type 1 sets
                // it; any other value, such as 0 or 2, counts as off. Example: types 1, 0, 1 give
                // 0x01 | 0x04 = 0x05.
                ctype = (byte) (type == 1 ? ctype | 0x01 : ctype & 0xFE);
                setTiming1(bean.getTiming());
                setTimingRoomTemperature1(bean.getTimingRoomTemperature());
                setTimingWaterTemperature1(bean.getTimingWaterTemperature());
            } else if (i == 1) {
                ctype = (byte) (type == 1 ? ctype | 0x02 : ctype & 0xFD);
                setTiming2(bean.getTiming());
                setTimingRoomTemperature2(bean.getTimingRoomTemperature());
                setTimingWaterTemperature2(bean.getTimingWaterTemperature());
            } else if (i == 2) {
                ctype = (byte) (type == 1 ? ctype | 0x04 : ctype & 0xFB);
                setTiming3(bean.getTiming());
                setTimingRoomTemperature3(bean.getTimingRoomTemperature());
                setTimingWaterTemperature3(bean.getTimingWaterTemperature());
            } else if (i == 3) {
                ctype = (byte) (type == 1 ? ctype | 0x08 : ctype & 0xF7);
                setTiming4(bean.getTiming());
                setTimingRoomTemperature4(bean.getTimingRoomTemperature());
                setTimingWaterTemperature4(bean.getTimingWaterTemperature());
            } else if (i == 4) {
                ctype = (byte) (type == 1 ? ctype | 0x10 : ctype & 0xEF);
                setTiming5(bean.getTiming());
                setTimingRoomTemperature5(bean.getTimingRoomTemperature());
                setTimingWaterTemperature5(bean.getTimingWaterTemperature());
            }
        }
        // Written once after the loop, so the earlier controlType is fully replaced; an empty list
        // yields 0.
        setControlType(ctype);
    }

    /**
     * Always returns five beans in slot order, however many were set, each given the slot's own
     * arrays. A bean gets control type 1 when its bit in controlType is set and 0 otherwise.
     * Example: controlType 0x05 gives types 1, 0, 1, 0, 0.
     */
    public List<HeatingTimingBean> getTimingData() {
        List<HeatingTimingBean> list = new ArrayList<>();

        HeatingTimingBean bean1 = new HeatingTimingBean();
        bean1.setControlType((controlType & 0x01) == 0x01 ? 1 : 0);
        bean1.setTiming(timing1);
        bean1.setTimingRoomTemperature(timingRoomTemperature1);
        bean1.setTimingWaterTemperature(timingWaterTemperature1);

        HeatingTimingBean bean2 = new HeatingTimingBean();
        bean2.setControlType((controlType & 0x02) == 0x02 ? 1 : 0);
        bean2.setTiming(timing2);
        bean2.setTimingRoomTemperature(timingRoomTemperature2);
        bean2.setTimingWaterTemperature(timingWaterTemperature2);

        HeatingTimingBean bean3 = new HeatingTimingBean();
        bean3.setControlType((controlType & 0x04) == 0x04 ? 1 : 0);
        bean3.setTiming(timing3);
        bean3.setTimingRoomTemperature(timingRoomTemperature3);
        bean3.setTimingWaterTemperature(timingWaterTemperature3);

        HeatingTimingBean bean4 = new HeatingTimingBean();
        bean4.setControlType((controlType & 0x08) == 0x08 ? 1 : 0);
        bean4.setTiming(timing4);
        bean4.setTimingRoomTemperature(timingRoomTemperature4);
        bean4.setTimingWaterTemperature(timingWaterTemperature4);

        HeatingTimingBean bean5 = new HeatingTimingBean();
        bean5.setControlType((controlType & 0x10) == 0x10 ? 1 : 0);
        bean5.setTiming(timing5);
        bean5.setTimingRoomTemperature(timingRoomTemperature5);
        bean5.setTimingWaterTemperature(timingWaterTemperature5);


        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        list.add(bean4);
        list.add(bean5);
        return list;
    }

    public void paserDateToBytes(byte[] timing, String time) {

    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel deviceModel) {
        return new byte[0];
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel deviceModel) {
        return new byte[0];
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel deviceModel) {
        return new byte[0];
    }

    @Override
    public void fillTiming(byte[] timing, OgeCommonDeviceModel deviceModel) {

    }
}
