/*
 * Models a smart plug: it holds switch state, power, energy and time counters decoded from device
 * status data, and builds control, auto-time and timing-query commands. Each command builder looks
 * up the link between the SDK's current uid and this deviceID. It returns a zero-filled
 * minimum-length buffer when no link exists, and otherwise passes the decrypted password to
 * SPlugDeviceDatagramFactory. parseWorkStatus and parse0402_01Report decode the same byte layout,
 * and findByDid loads a stored record by device id.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.java.SPlugDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OgeSPlugModel extends OgeCommonDeviceModel {

    private int id;
    private Double power ;  //功率
    private Double elect ;  //电量
    private int lasttime;
    private int opentime ;
    private int autoclosingtime ;
    private int isdelay;
    /**
     * 在线状态：(远程在线:1、掉线:2、本地在线:3)
     */
    public static final int REMOTE_LINE = 1;
    public static final int OFF_LINE = 2;
    public static final int LOCAL_LINE = 3;
    private boolean switchState;

    /**
     * A deviceId of 0 is treated as none and returns null without querying; if several rows match,
     * the first one found is returned, and none gives null.
     */
    public static final OgeSPlugModel findByDid(int deviceId) {

        if (deviceId == 0) {
            return null;
        }
        List<OgeSPlugModel> users = where("deviceID=?", String.valueOf(deviceId)).find(OgeSPlugModel.class);
        if (users.size() == 0) {
            return null;
        }
        return users.get(0);
    }

    /**
     * Uses the same link lookup and fallback buffer as getAutoTimeCMD and getQueryTimingCMD,
     * differing only in the factory call.
     */
    public byte[] getControlCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ogeDeviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }

        return SPlugDeviceDatagramFactory.build0x0201_0x01(ogeDeviceOfUser.getPasswrodDecrypt(), this);
    }
    public byte[] getAutoTimeCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ogeDeviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }

        return SPlugDeviceDatagramFactory.build0x0201_0x04(ogeDeviceOfUser.getPasswrodDecrypt(),this);
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // A new empty list is returned on each call, so callers may add to it.
        return new ArrayList<OgeDeviceActionBean>();
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        return new ArrayList<OgeDeviceActionBean>();
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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
    public void parseWorkStatus(byte[] data) {
        // Layout: a short switch state (1 means on), an int power reading, a long energy counter,
        // three int time values, then one byte each for direction and delay.
        BytesIO ios = new BytesIO(data);
        setSwitchState(ios.getShort() == 1);
        // The raw value is divided by 220 in float and formatted to three decimals; commas are
        // swapped for dots so locales that use a decimal comma still parse. For example, 440 gives
        // 2.000, stored as 2.0.
        setPower(Double.parseDouble(new DecimalFormat("0000.000").format(ios.getInt()  / 220f).replace(",", ".")));
        // Integer division by 3600000 happens before conversion to double, dropping the fraction;
        // the result is then divided by 1000 and rounded. A raw 5400000000 gives 1500, then 1.5,
        // then 2.
        double temp = (ios.getLong() / 3600000L);
        setElect((double) Math.round(temp / 1000.0));
        setLasttime(ios.getInt());
        setOpentime(ios.getInt());
        setAutoclosingtime(ios.getInt());
        setDirectionequipment(ios.get());
        setIsdelay(ios.get());
    }

    public Double getPower() {
        return power;
    }

    public void setPower(Double power) {
        this.power = power;
    }

    public Double getElect() {
        return elect;
    }

    public void setElect(Double elect) {
        this.elect = elect;
    }

    public int getLasttime() {
        return lasttime;
    }

    public void setLasttime(int lasttime) {
        this.lasttime = lasttime;
    }

    public int getOpentime() {
        return opentime;
    }

    public void setOpentime(int opentime) {
        this.opentime = opentime;
    }

    public int getAutoclosingtime() {
        return autoclosingtime;
    }

    public void setAutoclosingtime(int autoclosingtime) {
        this.autoclosingtime = autoclosingtime;
    }

    public int getIsdelay() {
        return isdelay;
    }

    public void setIsdelay(int isdelay) {
        this.isdelay = isdelay;
    }

    @Override
    public byte[] getQueryTimingCMD() {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (ogeDeviceOfUser == null) {
            L.e("getQueryCMD3_0", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return SPlugDeviceDatagramFactory.build0x0201_0x06(ogeDeviceOfUser.getPasswrodDecrypt(),this);
    }

    @Override
    public OgeSPlugModel parseParams(Map<Integer, byte[]> params) {
        OgeSPlugModel splugModel = new OgeSPlugModel();
        return splugModel;
    }

    @Override
    public boolean isSwitchState() {
        return switchState;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    @Override
    public OgeSPlugModel copy() {
        // Only the fields assigned below are carried over; id, switchState and serverState keep
        // their defaults in the copy.
        OgeSPlugModel model = new OgeSPlugModel();

        model.power = power;
        model.elect = elect;
        model.lasttime = lasttime;
        model.opentime = opentime;
        model.autoclosingtime = autoclosingtime;
        model.isdelay = isdelay;
        model.onLineState = onLineState;
        model.deviceName = deviceName;
        model.directionequipment = directionequipment;
        model.sessionId = sessionId;
        model.deviceID = deviceID;

        return model;
    }

    /**
     * Reads exactly the same layout as parseWorkStatus, so a change to the report format must be
     * made in both methods.
     */
    public void parse0402_01Report(byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        setSwitchState(bytesIO.getShort() == 1);
        // As in parseWorkStatus, this divides by 220 in float and rounds to three decimals.
        // For example, 22100 / 220 gives 100.455.
        setPower(Double.parseDouble(new DecimalFormat("0000.000").format(bytesIO.getInt()/220f).replaceAll(",", ".")));
        // As above, the long is divided as an integer first, so any remainder below 3600000 is
        // lost before rounding.
        double temp = (bytesIO.getLong()/3600000L);
        setElect((double) Math.round(temp / 1000.0));

        setLasttime(bytesIO.getInt());
        setOpentime(bytesIO.getInt());
        setAutoclosingtime(bytesIO.getInt());
        setDirectionequipment(bytesIO.get());
        setIsdelay(bytesIO.get());
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel device1 , OgeCommonDeviceModel device2) {
        return false;
    }
}
