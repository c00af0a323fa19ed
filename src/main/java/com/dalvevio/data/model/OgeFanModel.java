/*
 * Holds the live state of a switch-type device (eight switch bytes plus current power, voltage and
 * electric readings) next to the common fields of OgeCommonDeviceModel. parseWorkStatus and
 * parse0402_01Report decode device reports into this state. getControlCMD and getQueryTimingCMD
 * turn it into datagrams through FanDeviceDatagramFactory, and findByDid loads a stored model by
 * device ID. Switch 0 is the main on/off state used by isSwitchState and setSwitchState; the
 * by-index accessors reach any of the eight and reject indexes outside 0 to 7. The action lists
 * give scene and linkage builders the open and close options this device offers.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.FanDeviceDatagramFactory;
import com.dalvevio.data.bean.OgeDeviceActionBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OgeFanModel extends OgeCommonDeviceModel  {
    private static final String TAG = "OgeFanModel";
    private int id;
    /**
     * One byte per switch, index 0 being the main switch; most accessors recreate it as eight zero
     * bytes when it is null.
     */
    private byte[] switchData = new byte[8];
    private int currentPower;

    private int currentVoltage;

    private int electric;



    public byte[] getSwitchData() {
        return switchData;
    }

    public void setSwitchData(byte[] switchData) {
        this.switchData = switchData;
    }

    /**
     * Getters & setters
     * */
    public void setId(int id) {
        this.id = id;
    }
    public int getCurrentPower() {
        return currentPower;
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
    }

    public int getCurrentVoltage() {
        return currentVoltage;
    }

    public void setCurrentVoltage(int currentVoltage) {
        this.currentVoltage = currentVoltage;
    }

    public int getElectric() {
        return electric;
    }

    public void setElectric(int electric) {
        this.electric = electric;
    }

    /**
     * The null check runs before the range check, so even a call with a bad index leaves a fresh
     * zeroed array behind before throwing.
     */
    public void setSwitchStateByIndex(int index, int state) {
        if(switchData==null){
            L.e(TAG,"setSwitchStateByIndex switchData=null");
            this.switchData = new byte[8];
        }
        if (index < 0 || index > 7)
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        // The state is narrowed to a byte, so 256 is stored as 0.
        this.switchData[index] = (byte) state;
    }

    public int getSwitchStateByIndex(int index) {
        if(switchData==null){
            L.e(TAG,"getSwitchStateByIndex switchData=null");
            this.switchData = new byte[8];
        }
        if (index < 0 || index > 7)
            throw new IllegalArgumentException("开关的索引位置不能<0或不能大于7 [0-7]");
        return this.switchData[index];
    }

    
    @Override
    public void parseWorkStatus(byte[] data) {
         // Report layout: signal strength(1) switches(8) power(4) voltage(4) electric(4), 21
         // bytes; the signal byte is kept signed here, unlike parse0402_01Report.
         BytesIO bytesIO = new BytesIO(data);
         int rssi = bytesIO.get();
         byte[] switchDatas = bytesIO.getBytes(8);
         int currentPower = bytesIO.getInt()  ;
         int currentVoltage = bytesIO.getInt() ;
         int electric = bytesIO.getInt() ;

         setWifiPower(rssi);
         // Replaces the array reference with the eight bytes just read instead of copying into the
         // old array.
         setSwitchData(switchDatas);
         setCurrentPower(currentPower);
         setCurrentVoltage(currentVoltage);
         setElectric(electric);
    }

    /**
     * The relation is looked up with the SDK's current uid and this model's deviceID; a missing
     * relation yields a zero-filled buffer of the minimum length.
     */
    public byte[] getControlCMD() {

        //根据设备ID 获取用户与设备的对应关系（含密码）
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getControlCMD" , "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
        return FanDeviceDatagramFactory.build0x0201_0x01(deviceOfUser.getPasswrodDecrypt(),this);

    }

    @Override
    public byte[] getQueryTimingCMD() {
        //根据设备ID 获取用户与设备的对应关系（含密码）
            int uid = SeeTimeSmartSDK.getInstance().getUid();
            OgeDeviceOfUser deviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(deviceID, uid);
        if (deviceOfUser == null) {
            L.e("getQueryCMD3_0" , "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        }
            return FanDeviceDatagramFactory.build0x0201_0x02(deviceOfUser.getPasswrodDecrypt(),this);
    }

    /**
     * Returns null for device ID 0 or when no row matches, and otherwise the first matching row.
     */
    public static final OgeFanModel findByDid(int did) {
        if (did == 0) {
            return null;
        }

        List<OgeFanModel> datas = where("deviceID=?", String.valueOf(did)).find(OgeFanModel.class);
        if (datas.size() == 0) {
            return null;
        }
        return datas.get(0);
    }

    @Override
    public OgeCommonDeviceModel parseParams(Map<Integer, byte[]> dataMap) {
        return new OgeFanModel();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean isSwitchState() {
        // Only a stored 1 counts as on, so a switch byte of 2 reads as off.
        return switchData[0]==1;
    }

    @Override
    public void setSwitchState(boolean switchState) {
        if(switchData==null){
            this.switchData = new byte[8];
        }
        this.switchData[0] = (byte) (switchState?1:0);
    }

    @Override
    public OgeFanModel copy() {
        // The common fields and readings are copied one by one into a new instance; any field not
        // listed keeps the default of a new OgeFanModel.
        OgeFanModel deviceModel = new OgeFanModel();
        deviceModel.deviceMAC = this.deviceMAC;
        deviceModel.deviceIp = this.deviceIp;
        // The array is copied, so changing a switch on the copy leaves this model as it is.
        deviceModel.switchData = this.switchData == null ? null : this.switchData.clone();
        deviceModel.deviceName = this.deviceName;
        deviceModel.onLineState = this.onLineState;
        deviceModel.wifiMac = this.wifiMac;
        deviceModel.serverState = this.serverState;
        deviceModel.deviceID = this.deviceID;
        deviceModel.proVersion = this.proVersion;
        deviceModel.deviceMainType = this.deviceMainType;
        deviceModel.deviceSubType = this.deviceSubType;
        deviceModel.firmwareVersion = this.firmwareVersion;
        deviceModel.resetVersion = this.resetVersion;
        deviceModel.productAttribute = this.productAttribute;
        deviceModel.wifiPower = this.wifiPower;
        deviceModel.isVirtualDevice = this.isVirtualDevice;
        deviceModel.currentPower = this.currentPower;
        deviceModel.electric = this.electric;
        deviceModel.currentVoltage = this.currentVoltage;
        return deviceModel;
    }


    @Override
    public List<OgeDeviceActionBean> getDeviceSupportActions(Context context) {
        // Builds three entries: open at index 0, a default bean at index 1 and close at index 2,
        // so callers indexing this list must account for the middle entry.
        List<OgeDeviceActionBean> supportActions = new ArrayList<OgeDeviceActionBean>();
        OgeDeviceActionBean actionOpen = new OgeDeviceActionBean();
        actionOpen.setActionType(3);
        actionOpen.setActionContent("1");
        actionOpen.setActionDesp(context.getString(R.string.Scene_creat_task_row1));
        // Level 1 in the JSON matches action content "1"; the close action below pairs Level 0
        // with content "0".
        actionOpen.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":1}}");

        OgeDeviceActionBean actionClose = new OgeDeviceActionBean();
        actionClose.setActionType(3);
        actionClose.setActionContent("0");
        actionClose.setActionDesp(context.getString(R.string.Scene_creat_task_row2));
        actionClose.setActionJsonState("{\"isSmartDevice\":1,\"deviceType\":11,\"content\":{\"Level\":0}}");

        supportActions.add(actionOpen);
        supportActions.add(new OgeDeviceActionBean());
        supportActions.add(actionClose);
        return supportActions;
    }

    @Override
    public List<OgeDeviceActionBean> getDeviceSupportConditionActions(Context context) {
        // Two entries, open then close, with no placeholder in between; each JSON power value
        // matches its action content.
        List<OgeDeviceActionBean> supportConditionActions = new ArrayList<OgeDeviceActionBean>();

        OgeDeviceActionBean actionOpen = new OgeDeviceActionBean();
        actionOpen.setActionType(3);
        actionOpen.setActionContent("1");
        actionOpen.setActionDesp(context.getString(R.string.Linkage_creat_task_row1));
        actionOpen.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row1));
        actionOpen.setActionJsonState("{\"power\":1}");

        OgeDeviceActionBean actionClose = new OgeDeviceActionBean();
        actionClose.setActionType(3);
        actionClose.setActionContent("0");
        actionClose.setActionDesp(context.getString(R.string.Linkage_creat_task_row2));
        actionClose.setActionDespFormat(context.getString(R.string.Linkage_creat_task_row2));
        actionClose.setActionJsonState("{\"power\":0}");


        supportConditionActions.add(actionOpen);
        supportConditionActions.add(actionClose);
        return supportConditionActions;
    }

    /**
     * 解析0402-01命令的数据
     * <p>
     * 信号强度(1)+当前功率(4)+当前电压(4)+当前电流(4)+跳过(17)+开关0(1)+开关1(1)
     */
    public void parse0402_01Report(byte[] data) {
        // Report layout: signal strength(1) power(4) voltage(4) electric(4) skipped(17) switch
        // 0(1) switch 1(1), 31 bytes.
        try {
            BytesIO bytesIO = new BytesIO(data);
            //信号强度
            wifiPower = bytesIO.get() & 0xff;
            //当前功率
            currentPower = bytesIO.getInt();
            //当前电压
            currentVoltage = bytesIO.getInt();
            //当前电流
            electric = bytesIO.getInt();
            //跳过17字节
            bytesIO.getBytes(17);
            //开关0状态
            setSwitchState(bytesIO.getBoolean());
            //开关1状态
            setSwitchStateByIndex(1, bytesIO.get());
            // Logs the whole array after both switch bytes have been written.
            L.i(TAG, "当前插座的开关状态=" + Arrays.toString(switchData));

        } catch (Exception e) {
            // A short or bad buffer is logged, not rethrown; fields assigned before the failure
            // keep their new values.
            e.printStackTrace();
            L.e("解析插座0402-01报错");
        }
    }

    @Override
    public boolean deepEquals(OgeCommonDeviceModel oldObj, OgeCommonDeviceModel newObj) {
        return false;
    }



    //开关状态 OFF / ON
    @Retention(RetentionPolicy.SOURCE)
    public @interface OgeSwitchState {
    }

    /**
     * Switch byte values, as used with OgeSwitchState.
     */
    public static final int OFF = 0;
    public static final int ON = 1;
}
