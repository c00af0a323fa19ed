/*
 * Reads a status body into an OgeSPlugModel field by field with BytesIO, in the fixed order the
 * body uses: reset version, 32-byte name, type bytes, MAC, IP, switch state, power, energy, three
 * counters and two flag bytes. Unlike the other parsers it does not extend AbstractDataParser, and
 * it takes a third argument, the device IP, which replaces the IP read from the body. Any
 * exception, such as a body that is too short, gives null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeSPlugModel;

import java.text.DecimalFormat;

public class DataParser0x0001_2_50  {


    /**
     * 服务器返回的是单个数据信息时使用此方法
     */
    public OgeSPlugModel parse(ProtocolHeader header, byte[] bytes,String deviceIp) {
        OgeSPlugModel mCommonDevice;
        try {
            mCommonDevice = new OgeSPlugModel();

            BytesIO io = new BytesIO(bytes);
            mCommonDevice.setSessionId((long) header.getSession());

            mCommonDevice.setDeviceID(ByteUtils.bytesToInt(header.getRelationId()));

            mCommonDevice.setResetVersion(io.getShort());
            String deviceName = io.getString(32);
            mCommonDevice.setDeviceName(deviceName);
            int deviceMainType = io.get() & 0x000000FF;
            mCommonDevice.setDeviceMainType(deviceMainType);
            int deviceSubType = io.get() & 0x000000FF;
            mCommonDevice.setDeviceSubType(deviceSubType);

            String deviceMac = io.getMacString(6);
            mCommonDevice.setDeviceMAC(deviceMac);
            String deviceIP = io.getIPString(4);
            mCommonDevice.setDeviceIp(deviceIP);
            byte[] swithState = io.getBytes(2);// 获取开关状态
            // Only the first of the two state bytes is checked: 0x01 sets the switch state true
            // and any other value sets it false.
            boolean state = swithState[0] == 0x01 ? true : false;
            mCommonDevice.setSwitchState(state);
            DecimalFormat df = new DecimalFormat("0000.000");
            // Power arrives as an int in thousandths, e.g. 12345 becomes 12.345 and is formatted
            // as "0012.345"; the comma replace covers locales where DecimalFormat writes a decimal
            // comma, so Double.parseDouble can still read the text.
            String power = df.format(io.getInt() / 1000f);
            power = power.replace(",", ".");
            mCommonDevice.setPower(Double.parseDouble(power));
            // Integer division by 3600000 comes first, then division by 1000.0 and rounding to a
            // whole number, e.g. 1,800,000,000 gives 500, then 0.5, then 1.
            int lastTime = io.getInt(8) / 3600000;
            double mindbe = lastTime / 1000.0;
            mindbe = Math.round(mindbe);
            mCommonDevice.setElect(mindbe);
            int times = io.getInt();
            int openTimes = io.getInt();
            int autoClosingTimes = io.getInt();
            // These two are read as signed bytes without masking, unlike the type bytes.
            int Directionequipment = io.get();
            int Isdelay = io.get();

            mCommonDevice.setLasttime(times);//剩余上电时间
            mCommonDevice.setOpentime(openTimes);//设置开启时间
            mCommonDevice.setAutoclosingtime(autoClosingTimes);//设置自动关闭时间
            mCommonDevice.setDirectionequipment(Directionequipment);//设置方向设备
            mCommonDevice.setIsdelay(Isdelay);//设置是否延时设备


            mCommonDevice.setOnLineState(3);

            mCommonDevice.setServerState(1);
            // Set after the IP taken from the body, so the caller's deviceIp is the value that is
            // kept.
            mCommonDevice.setDeviceIp(deviceIp);
        } catch (Exception e) {
            mCommonDevice = null;
            e.printStackTrace();
        }
        return mCommonDevice;
    }
}
