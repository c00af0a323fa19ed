/*
 * Builds the binary request datagrams that the app sends to a smart plug, with one static method
 * per device command, each returning header and body joined in a single byte array. Every builder
 * fills its body through BytesIO in the same order: the model's device ID, the SDK user ID, the
 * AES-encrypted deviceID argument, a one-byte command code, a two-byte payload length, then that
 * command's payload. It then calls the inherited buildHeader with the body array's full length,
 * the value 513 (0x0201, as in the method names) and the user ID as 4 bytes, and joins header and
 * body with the inherited buildDatagram. The user ID is read from the SeeTimeSmartSDK singleton on
 * each call, so that instance must hold a user before any builder runs.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import java.util.Arrays;
import java.util.Date;

/**
 * 智能插座的数据报文
 */

public class PlugDeviceDatagramFactory extends CommonDeviceDatagramFactory {
    //命令对象
    public static final short STATE_STATE_REPORT_CMD_0x01 = 0x01;
    public static final short STATE_TIMING_REPORT_CMD_0x02 = 0x02;
    /**
     * Each D_C_ byte is the command code written right after the encrypted device ID, and each has
     * exactly one builder below; the two short STATE_ codes above are a separate set and are not
     * written by any builder here.
     */
    public static final byte D_C_0x01 = 0x01;//智能插座控制开关
    public static final byte D_C_0x02 = 0x02;//智能插座查询状态
    public static final byte D_C_0x03 = 0x03;//智能插座新增定时信息
    public static final byte D_C_0x04 = 0x04;//智能插座修改定时信息
    public static final byte D_C_0x05 = 0x05;//智能插座删除定时信息
    public static final byte D_C_0x06 = 0x06;//智能插座固件升级
    public static final byte D_C_0x07 = 0x07;//智能插座发送红外数据
    public static final byte D_C_0x08 = 0x08;//智能插座发送原始波形
    public static final byte D_C_0x09 = 0x09;//智能插座同步当前时间
    public static final byte D_C_0x0A = 0x0A;//智能插座连接热点
    public static final byte D_C_0x0B = 0x0B;//智能插座连接路由器

    public static final byte D_C_0x11 = 0x11;//智能插座查询家电定时信息列表
    public static final byte D_C_0x12 = 0x12;//智能插座新增家电定时信息
    public static final byte D_C_0x13 = 0x13;//智能插座修改家电定时信息
    public static final byte D_C_0x14 = 0x14;//智能插座删除家电定时信息

    public static final byte D_C_0x21 = 0x21;//智能插座供电模式控制


    /**
     * 智能插座 : 控制开关
     *
     * @param deviceID
     * @param plugM    操作的插座
     * @param bIndex   插座通道号
     * @return
     */
    public static final byte[] build0x0201_0x01(String deviceID, OgeSwitchModel plugM, int bIndex) {
        // The body is the 43-byte prefix shared by every builder plus a 2-byte payload (channel,
        // state), so 43 + 2 = 45; the declared payload length of 2 must match these extra bytes.
        byte[] contentBytes = new byte[45];
        BytesIO bi = new BytesIO(contentBytes);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x01);//datagramCommand
        bi.put((short) 2);//datagramLength
        // The channel number is narrowed to one byte, so only its low 8 bits reach the device.
        bi.put((byte) bIndex);//数据第一个字节为通道号
        // The state sent is whatever the model currently holds for this channel, so the model must
        // already carry the wanted state for bIndex when this is called.
        bi.put((byte) plugM.getSwitchStateByIndex(bIndex));//该通道的开关状态

        // Logging only; it prints the model's overall switch flag, not the per-channel value sent
        // above.
        L.i(TAG, "控制之前的状态==" + plugM.isSwitchState());
        // The header must describe exactly the array handed to buildDatagram, so its length is
        // taken from the array rather than recomputed.
        int msg_len = contentBytes.length;//包体长度
        // Every builder passes these same header arguments; only the body length differs between
        // commands.
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] controlDatagram = buildDatagram(commonHeaderB, contentBytes);
        return controlDatagram;
    }

    /**
     * 智能插座 : 查询状态
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x02(String deviceID, OgeSwitchModel plugM) {
        // With a zero-length payload the body is just the common prefix: 43 bytes minus 1 command
        // byte and 2 length bytes leaves 40 bytes for device ID, user ID and encrypted ID
        // together.
        byte[] queryContentBytes = new byte[43];
        BytesIO bi2 = new BytesIO(queryContentBytes);
        bi2.put(plugM.getDeviceID());
        bi2.put(SeeTimeSmartSDK.getInstance().getUid());
        bi2.put(AESUtils.encryptAES(deviceID));
        bi2.put(D_C_0x02);//datagramCommand
        bi2.put((short) 0);//datagramLength
        int query_msg_len = queryContentBytes.length;//包体长度
        ProtocolHeader queryHeaderB = buildHeader(query_msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] queryDatagram = buildDatagram(queryHeaderB, queryContentBytes);
        return queryDatagram;
    }

    /**
     * 智能插座 : 新增定时信息
     *
     * @param deviceID
     * @param plugM
     * @param timing
     * @return
     */
    public static final byte[] build0x0201_0x03(String deviceID, OgeCommonDeviceModel plugM, OgeSwitchTiming timing) {
        // 88 = 43 + 45, where the payload is 1 serial + 1 switch serial + 32 name + 1 enabled + 1
        // repeat + 1 state + 4 execute time + 4 start time; changing any field size means changing
        // both this size and the declared length 45.
        byte[] contentBytes0x01 = new byte[88];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x03);//datagramCommand
        bi.put((short) 45);//datagramLength
        bi.put((byte) 0);//序号，新增时为0
        bi.put((byte) timing.getSwitchSerial());
        // The timing name takes a fixed 32-byte field whatever its length, which keeps later
        // fields at fixed offsets.
        bi.put(timing.getTimingName(), 32);
        bi.put((byte) (timing.getEnabled() ? 1 : 0));
        bi.put(timing.getRepeatByte());
        bi.put((byte) timing.isSwitchState());
        // The execute time is a long but only 4 bytes are written.
        bi.put(ByteUtils.longToBytes(timing.getExecuteTime(), 4));
        // The start time is the current clock at build time, not a value from the timing, so
        // rebuilding the same timing later gives a different body.
        int dailytimingStartTimeB = getIntFromDate(new Date());
        bi.put(dailytimingStartTimeB);
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * <p>智能插座 : 修改定时信息</p>
     * <p>
     * 同0x0201_0x03
     *
     * @param deviceID
     * @param plugM
     * @param timing
     * @return
     */
    public static final byte[] build0x0201_0x04(String deviceID, OgeCommonDeviceModel plugM, OgeSwitchTiming timing) {
        // Same 88-byte layout as build0x0201_0x03; only the command code and the serial byte
        // differ.
        byte[] contentBytes0x01 = new byte[88];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x04);//datagramCommand
        bi.put((short) 45);//datagramLength
        // Here the stored serial is sent so the device can tell which timing to change, whereas
        // the add builder always sends 0 in this position.
        bi.put((byte) timing.getSerial());
        bi.put((byte) timing.getSwitchSerial());
        bi.put(timing.getTimingName(), 32);
        bi.put((byte) (timing.getEnabled() ? 1 : 0));
        bi.put(timing.getRepeatByte());
        bi.put((byte) timing.isSwitchState());
        bi.put(ByteUtils.longToBytes(timing.getExecuteTime(), 4));
        int dailytimingStartTimeB = getIntFromDate(new Date());
        bi.put(dailytimingStartTimeB);
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }


    /**
     * <p>智能插座 : 删除定时信息</p>
     *
     * @param deviceID
     * @param plugM
     * @param timing
     * @return
     */
    public static final byte[] build0x0201_0x05(String deviceID, OgeCommonDeviceModel plugM, OgeSwitchTiming timing) {
        // 44 = 43-byte prefix + the 1-byte serial of the timing to delete.
        byte[] contentBytes0x01 = new byte[44];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x05);//datagramCommand
        bi.put((short) 1);//datagramLength
        // The serial is narrowed to one byte, so serials above 255 wrap.
        bi.put((byte) timing.getSerial());
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }


    /**
     * 智能插座 : 固件升级
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x06(String deviceID, OgeCommonDeviceModel plugM, boolean isUpload, int length) {
        // 50 = 43 + 7; the session ID, the upload flag and the 2-byte length share the 7 payload
        // bytes.
        byte[] contentBytes0x01 = new byte[50];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x06);//datagramCommand
        bi.put((short) 7);//datagramLength
        bi.put(SeeTimeSmartSDK.getInstance().getSessionId());
        bi.put(isUpload);
        // The length is cast to short, so values above 32767 are sent as negative numbers.
        bi.put((short) length);
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * Sends an infrared code given as text; unlike the other builders the body size depends on the
     * input and any exception is swallowed.
     */
    public static final byte[] build0x0201_0x07(String deviceID, OgeCommonDeviceModel plugM, int isReverseCode, int compressType, String irCode) {
        try {
            // The character count drives both the allocation and the number of bytes written, so
            // the code string is expected to be one byte per character.
            int len = irCode.length();
            byte[] contentBytes0x01 = new byte[47 + len];
            BytesIO bi = new BytesIO(contentBytes0x01);
            bi.put(plugM.getDeviceID());
            bi.put(SeeTimeSmartSDK.getInstance().getUid());
            bi.put(AESUtils.encryptAES(deviceID));
            bi.put(D_C_0x07);//datagramCommand
            // Payload is reverse flag, compress type, 2-byte code length and the code itself,
            // hence len + 4; a 10-character code gives a declared length of 14 and a 57-byte body.
            bi.put((short) (len + 4));//datagramLength
            bi.put((byte) isReverseCode);
            bi.put((byte) compressType);
            bi.put((short) len);
            bi.put(irCode, len);//数据
            L.i(TAG, "发送的红外数据  isReverseCode=" + isReverseCode + " ;CompressType =" + compressType + " ;irCode=" + irCode);
            int msg_len = contentBytes0x01.length;//包体长度
            ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                    0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

            byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
            return dailytimingDatagram;
        } catch (Exception e) {
            // On any failure, such as a null irCode, the stack trace is printed and a zero-filled
            // buffer of bufferMinLength is returned instead of throwing, so callers get no header
            // and must not expect a parseable datagram.
            e.printStackTrace();
            return new byte[ProtocolConstants.bufferMinLength];
        }
    }

    /**
     * 发送红外数据
     *
     * @param deviceID
     * @param plugM
     * @param isReverseCode
     * @param codes1
     * @param codes2
     * @return
     */
    public static final byte[] build0x0201_0x08(String deviceID, OgeCommonDeviceModel plugM, int isReverseCode, int[] codes1, int[] codes2) {
        // With isReverseCode equal to 1 the second waveform is dropped, so only codes1 is sent and
        // the second count is written as 0.
        if (isReverseCode == 1) {
            codes2 = new int[0];
        }
        // A null codes2 becomes empty so the size math below works; codes1 has no such guard and
        // must be non-null.
        if (codes2 == null) {
            codes2 = new int[0];
        }
        // 48 = 43-byte prefix + 5 fixed payload bytes; each int code takes 4 bytes, so 3 codes in
        // codes1 and 2 in codes2 give 12 + 48 + 8 = 68 bytes.
        int len = codes1.length * 4 + 48 + codes2.length * 4;
        byte[] contentBytes0x01 = new byte[len];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x08);//datagramCommand
        // Declared length is the body size minus the 43-byte prefix: 25 for the 68-byte example.
        bi.put((short) (codes1.length * 4 + 5 + codes2.length * 4));//datagramLength
        bi.put((byte) isReverseCode);
        // Each array is preceded by its element count as a 2-byte value, so arrays longer than
        // 32767 entries would not fit the count.
        bi.put((short) codes1.length);
        for (int i = 0; i < codes1.length; i++) {
            bi.put(codes1[i]);
        }
        bi.put((short) (codes2.length));
        for (int i = 0; i < codes2.length; i++) {
            bi.put(codes2[i]);
        }
        L.i(TAG, "发送的红外码原始波形  codes1 len=" + codes1.length + "isReverseCode=" + isReverseCode + "codes1=" + Arrays.toString(codes1) + "codes2=" + Arrays.toString(codes2));
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 同步服务器当前时间到插座
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x09(String deviceID, OgeCommonDeviceModel plugM) {
        // Only the command code is sent; the body carries no time value, so the device takes the
        // time from elsewhere.
        byte[] contentBytes0x01 = new byte[43];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x09);//datagramCommand
        bi.put((short) 0);//datagramLength
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 插座连接AP热点
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x0A(String deviceID, OgeCommonDeviceModel plugM) {
        int msg_len;
        // 109 = 43 + 66 for the hotspot payload.
        byte[] contentBytes0x01 = new byte[109];
        // Only switch models carry the hide-SSID and roaming values; any other model produces a
        // header with body length 0 and an empty body.
        if (plugM instanceof OgeSwitchModel) {

            String ssidS = plugM.getDeviceApSsid();
            // The AP password is trimmed before encryption, while the SSID is sent as stored.
            String pwdS = plugM.getDeviceApPwd().trim();

            BytesIO bi = new BytesIO(contentBytes0x01);
            bi.put(plugM.getDeviceID());
            bi.put(SeeTimeSmartSDK.getInstance().getUid());
            bi.put(AESUtils.encryptAES(deviceID));
            bi.put(D_C_0x0A);//datagramCommand
            // 66 = 32 SSID + encrypted password + 2 flag bytes, which leaves 32 bytes for the
            // encrypted password.
            bi.put((short) 66);//datagramLength
            bi.put(ssidS, 32);
            bi.put(AESUtils.encryptAES(pwdS));
            // Hide-SSID and roaming flags are each narrowed to one byte.
            bi.put((byte) ((OgeSwitchModel) plugM).getHideSsid());
            bi.put((byte) ((OgeSwitchModel) plugM).getRoaming());

            msg_len = contentBytes0x01.length;//包体长度
        } else {
            contentBytes0x01 = new byte[0];
            msg_len = contentBytes0x01.length;//包体长度
        }
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 插座连接无线路由器
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x0B(String deviceID, OgeCommonDeviceModel plugM) {
        // 107 = 43 + 64: a 32-byte SSID field and 32 bytes of encrypted router password; unlike
        // the hotspot builder the password is not trimmed first.
        byte[] contentBytes0x01 = new byte[107];

        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x0B);//datagramCommand
        bi.put((short) 64);//datagramLength
        bi.put(plugM.getRouterSsid(), 32);
        bi.put(AESUtils.encryptAES(plugM.getRouterPwd()));

        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 智能插座 : 查询家电定时列表
     *
     * @param deviceID
     * @param plugM
     * @param mAppliance_id
     * @return
     */
    public static final byte[] build0x0201_0x11(String deviceID, OgeCommonDeviceModel plugM, int mAppliance_id) {
        // 47 = 43 + 4; the payload is the appliance ID written as an int.
        byte[] contentBytes0x01 = new byte[47];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x11);//datagramCommand
        bi.put((short) 4);//datagramLength
        bi.put(mAppliance_id);//家电ID
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }


    /**
     * 智能插座 : 新增家电定时列表
     *
     * @param deviceID
     * @param plugM
     * @param mModel
     * @return
     */
    public static final byte[] build0x0201_0x12(String deviceID, OgeCommonDeviceModel plugM, OgeIrApplianceTiming mModel) {
        // 65 = 43-byte prefix + 22 fixed payload bytes; the three variable blocks add their
        // reported lengths on top.
        byte[] contentBytes0x01 = new byte[65 + mModel.getActionContentLength() + mModel.getActionDespLength() + mModel.getActionStructLength()];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x12);//datagramCommand
        // The declared length is the body size minus the prefix; with content 10, description 6
        // and struct 0 bytes the body is 81 bytes and the length 38.
        bi.put((short) (mModel.getActionContentLength() + 22 + mModel.getActionDespLength() + mModel.getActionStructLength()));//datagramLength
        // Always 0 when adding; the modify builder sends the stored serial in this slot.
        bi.put((byte) 0);//序号，新增时为0
        bi.put((byte) (mModel.getEnabled() ? 1 : 0));
        bi.put(mModel.getRepeatByte());
        bi.put(ByteUtils.longToBytes(mModel.getExecuteTime(), 4));
        bi.put(mModel.getApplicanceID());
        bi.put(mModel.getApplicanceType());
        // Each variable block is preceded by its length and written with exactly that many bytes,
        // so the length getters must agree with the data or the buffer size and the bytes written
        // will not match.
        bi.put(mModel.getActionContentLength());
        bi.put(mModel.getActionContent(), mModel.getActionContentLength());
        bi.put(mModel.getActionDespLength());
        bi.put(mModel.getActionDesp(), mModel.getActionDespLength());
        bi.put(mModel.getActionStructLength());
        bi.put(mModel.getActionStruct(), mModel.getActionStructLength());

        // The current time is appended after the variable blocks, as in the switch timing
        // builders.
        int dailytimingStartTimeB = getIntFromDate(new Date());
        bi.put(dailytimingStartTimeB);

        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }


    /**
     * 智能插座 : 修改家电定时
     *
     * @param deviceID
     * @param plugM
     * @param mModel
     */
    public static final byte[] build0x0201_0x13(String deviceID, OgeCommonDeviceModel plugM, OgeIrApplianceTiming mModel) {
        // Same size formula and field order as build0x0201_0x12; only the command code and serial
        // differ.
        byte[] contentBytes0x01 = new byte[65 + mModel.getActionContentLength() + mModel.getActionDespLength() + mModel.getActionStructLength()];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x13);//datagramCommand
        bi.put((short) (mModel.getActionContentLength() + 22 + mModel.getActionDespLength() + mModel.getActionStructLength()));//datagramLength
        // The stored serial, narrowed to one byte, selects the appliance timing to modify.
        bi.put((byte) mModel.getSerial());
        bi.put((byte) (mModel.getEnabled() ? 1 : 0));
        bi.put(mModel.getRepeatByte());
        bi.put(ByteUtils.longToBytes(mModel.getExecuteTime(), 4));
        bi.put(mModel.getApplicanceID());
        bi.put(mModel.getApplicanceType());
        bi.put(mModel.getActionContentLength());
        bi.put(mModel.getActionContent(), mModel.getActionContentLength());
        bi.put(mModel.getActionDespLength());
        bi.put(mModel.getActionDesp(), mModel.getActionDespLength());
        bi.put(mModel.getActionStructLength());
        bi.put(mModel.getActionStruct(), mModel.getActionStructLength());

        int dailytimingStartTimeB = getIntFromDate(new Date());
        bi.put(dailytimingStartTimeB);

        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 智能插座 : 删除家电定时
     *
     * @param deviceID
     * @param plugM
     * @param mModel
     * @return
     */
    public static final byte[] build0x0201_0x14(String deviceID, OgeCommonDeviceModel plugM, OgeIrApplianceTiming mModel) {
        // 44 = 43-byte prefix + 1-byte serial of the appliance timing to delete.
        byte[] contentBytes0x01 = new byte[44];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x14);//datagramCommand
        bi.put((short) 1);//datagramLength
        bi.put((byte) mModel.getSerial());

        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }

    /**
     * 新智能插座 : 控制供电模式
     *
     * @param deviceID
     * @param plugM
     * @return
     */
    public static final byte[] build0x0201_0x21(String deviceID, OgeSwitchModel plugM) {
        // 45 = 43 + 2 for the delay time.
        byte[] contentBytes0x01 = new byte[45];
        BytesIO bi = new BytesIO(contentBytes0x01);
        bi.put(plugM.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(deviceID));
        bi.put(D_C_0x21);//datagramCommand
        bi.put((short) 2);//datagramLength
        // The delay time is written as exactly 2 bytes, matching the declared length of 2.
        bi.put(ByteUtils.intToBytes(plugM.getDelayTime(), 2));
        int msg_len = contentBytes0x01.length;//包体长度
        ProtocolHeader commonHeaderB = buildHeader(msg_len, 513, 1,
                0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES);

        byte[] dailytimingDatagram = buildDatagram(commonHeaderB, contentBytes0x01);
        return dailytimingDatagram;
    }
}
