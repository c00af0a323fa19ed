/*
 * Represents a timer entry for an appliance driven by infrared. It turns that entry into add,
 * update and delete command datagrams for a device, keyed with the decrypted password stored for
 * the current SDK user's link to that device. fillTiming loads the entry from a received byte
 * record, including the raw action struct. The getPowerString, getModeString and getTempString
 * methods read single bytes of that struct back as display text. Fields not declared here, such as
 * the serial, the enabled flag and the period, come from OgeCommonTiming.
 */
package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.R;
import com.dalvevio.data.assembly.PlugDeviceDatagramFactory;

public class OgeIrApplianceTiming extends OgeCommonTiming {
    /**
     * 动作描述长度
     */
    private short actionDespLength;
    /**
     * 动作描述
     */
    private String actionDesp;
    /**
     * 设备ID
     */
    private int applicanceID;
    /**
     * 设备类型
     */
    private byte applicanceType;

    /**
     * 动作内容长度
     */
    private short actionContentLength;
    /**
     * 动作内容
     */
    private String actionContent;
    /**
     * 动作结构体长度
     */
    private short actionStructLength;
    /**
     * 动作结构体
     */
    private byte[] actionStruct;


    public short getActionDespLength() {
        return actionDespLength;
    }

    public void setActionDespLength(short actionDespLength) {
        this.actionDespLength = actionDespLength;
    }

    public String getActionDesp() {
        return actionDesp;
    }

    public void setActionDesp(String actionDesp) {
        this.actionDesp = actionDesp;
    }

    public int getApplicanceID() {
        return applicanceID;
    }

    public void setApplicanceID(int applicanceID) {
        this.applicanceID = applicanceID;
    }

    public byte getApplicanceType() {
        return applicanceType;
    }

    public void setApplicanceType(byte applicanceType) {
        this.applicanceType = applicanceType;
    }

    public short getActionContentLength() {
        return actionContentLength;
    }

    public void setActionContentLength(short actionContentLength) {
        this.actionContentLength = actionContentLength;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public short getActionStructLength() {
        return actionStructLength;
    }

    public void setActionStructLength(short actionStructLength) {
        this.actionStructLength = actionStructLength;
    }

    public byte[] getActionStruct() {
        return actionStruct;
    }

    public void setActionStruct(byte[] actionStruct) {
        this.actionStruct = actionStruct;
    }

    @Override
    public byte[] getAddTimingCMD(OgeCommonDeviceModel model) {
        // Each command builder resolves the device–user link from the model's device ID and the
        // uid the SDK currently holds, so a login must have set that uid first.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), uid);
        if (ogeDeviceOfUser == null) {
            L.e("getAddTimingCMD", "用户与设备的对应关系不存在");
            // A missing link is logged and answered with a zero-filled buffer of the protocol's
            // minimum length instead of null, so callers always get an array they can send or
            // inspect.
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            // The builder receives the decrypted password, the device model and this timing;
            // sub-command 0x12 is used for adding, 0x13 for updating and 0x14 for deleting.
            return PlugDeviceDatagramFactory.build0x0201_0x12(ogeDeviceOfUser.getPasswrodDecrypt(), model, this);
        }
    }

    @Override
    public byte[] getUpdateTimingCMD(OgeCommonDeviceModel model) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), uid);
        if (ogeDeviceOfUser == null) {
            L.e("getUpdateTimingCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return PlugDeviceDatagramFactory.build0x0201_0x13(ogeDeviceOfUser.getPasswrodDecrypt(), model, this);
        }
    }

    @Override
    public byte[] getDeleteTimingCMD(OgeCommonDeviceModel model) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        OgeDeviceOfUser ogeDeviceOfUser = OgeDeviceOfUser.findByDeviceAndUid(model.getDeviceID(), uid);
        if (ogeDeviceOfUser == null) {
            L.e("getDeleteTimingCMD", "用户与设备的对应关系不存在");
            return new byte[ProtocolConstants.bufferMinLength];
        } else {
            return PlugDeviceDatagramFactory.build0x0201_0x14(ogeDeviceOfUser.getPasswrodDecrypt(), model, this);
        }
    }

    @Override
    public void fillTiming(byte[] cmd, OgeCommonDeviceModel deviceModel) {
        // Fields are read strictly in wire order; reordering any read shifts every later field.
        // The record is: serial, enabled and period (1 byte each), execute time (4), appliance ID
        // (4), appliance type (1), then three length-prefixed blocks, then modify date (4) and
        // modify user (4).
        BytesIO in = new BytesIO(cmd);
        // Masking with 0xFF keeps single-byte values unsigned, so a wire byte 0xFF becomes 255
        // rather than -1.
        setSerial(in.get() & 0xFF);
        setEnabled(in.get() & 0xFF);
        setPeriod(in.get() & 0xFF);
        setExecuteTime(in.getInt());
        setApplicanceID(in.getInt());
        setApplicanceType((byte) (in.get() & 0xFF));

        // Each variable block is a 2-byte length followed by that many bytes. The content block
        // comes before the description, which is not the order the fields are declared in.
        setActionContentLength(in.getShort());
        setActionContent(in.getString(getActionContentLength()));

        setActionDespLength(in.getShort());
        setActionDesp(in.getString(getActionDespLength()));

        setActionStructLength(in.getShort());
        // The struct stays as raw bytes; the display helpers below read its first three bytes.
        setActionStruct(in.getBytes(getActionStructLength()));

        // The last-modified date is kept as its raw 4 bytes, not as a number.
        setLastModifyDate(in.getBytes(4));
        setLastModifyUser(in.getInt());

        // The device ID comes from the model passed in, not from the record.
        setDeviceId(deviceModel.getDeviceID());
    }

    @Override
    public OgeIrApplianceTiming clone() {
        try {
            // When the superclass chain refuses to clone, the CloneNotSupportedException is
            // swallowed and null is returned, so callers must check for it.
            return (OgeIrApplianceTiming) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }


    /**
     * Byte 0 of the action struct is the power flag: any non-zero value selects the first label,
     * zero the second. A null or empty array yields an empty string.
     */
    public String getPowerString(Context context) {
        if (actionStruct == null || actionStruct.length == 0) {
            return "";
        }
        String powerCmd = "";
        if (actionStruct[0] != 0x00) {
            powerCmd = context.getString(R.string.Scene_creat_task_row1);
        } else {
            powerCmd = context.getString(R.string.Scene_creat_task_row2);
        }
        return powerCmd;
    }

    /**
     * Byte 1 of the action struct holds the mode: values 1 to 5 each map to one string resource,
     * and any other value gives an empty string.
     */
    public String getModeString(Context context) {
        if (actionStruct == null) {
            return "";
        }
        // A struct of length 0 or 1 has no mode byte, so it yields an empty string rather than an
        // index error.
        if (actionStruct.length <= 1) {
            return "";
        }
        byte data = actionStruct[1];
        String returnString = "";
        switch (data) {
            case (byte) 0x01:
                returnString = context.getString(R.string.Infrared_study_section4_row0);

                break;
            case (byte) 0x02:
                returnString = context.getString(R.string.Infrared_study_section2_row1);
                break;
            case (byte) 0x03:
                returnString = context.getString(R.string.Infrared_study_section2_row2);
                break;
            case (byte) 0x04:
                returnString = context.getString(R.string.Infrared_study_section2_row3);
                break;
            case (byte) 0x05:
                returnString = context.getString(R.string.Infrared_study_section2_row4);
                break;
        }

        return returnString;
    }

    public String getTempString(Context context) {
        if (actionStruct == null) {
            return "";
        }
        // The temperature needs byte 2, so the struct must hold at least 3 bytes.
        if (actionStruct.length <= 2) {
            return "";
        }
        // The byte is read as unsigned and printed in decimal; for example, 0x1A gives "26" and
        // 0xC8 gives "200".
        return String.valueOf(actionStruct[2] & 0xFF);
    }
}
