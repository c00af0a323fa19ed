/*
 * Builds the byte datagrams sent to a light device. Each 0x0201 builder sizes its buffer as 43
 * bytes plus the payload length it declares, then writes a shared prefix through BytesIO: device
 * ID, the SDK's current UID, the AES-encrypted password, a one-byte sub-command and a short
 * length. It then writes the sub-command's own fields and wraps the buffer with buildHeader and
 * buildDatagram from the parent factory. The timing builders share fillNormalTimingContent and
 * switch to an extended alarm-clock layout by device subtype. build0x0401 uses its own layout and
 * puts the device type in the header's target field.
 */
package com.dalvevio.data.assembly.java;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.List;

/**
 * Holds only static builders; every one fetches the UID from the SeeTimeSmartSDK singleton twice,
 * once for the body and once for the header source.
 */
public class LightDeviceDatagramFactoryJava extends CommonDeviceDatagramFactoryJava {
    /**
     * Sub-command codes, written as the byte right after the encrypted password; the declared
     * payload length follows them.
     */
    public static final byte D_C_0x01 = (byte) 0x01;
    public static final byte D_C_0x03 = (byte) 0x03;
    public static final byte D_C_0x04 = (byte) 0x04;
    public static final byte D_C_0x05 = (byte) 0x05;
    public static final byte D_C_0x06 = (byte) 0x06;
    public static final byte D_C_0x07 = (byte) 0x07;
    public static final byte D_C_0x08 = (byte) 0x08;
    public static final byte D_C_0x09 = (byte) 0x09;
    public static final byte D_C_0x0A = (byte) 0x0A;
    public static final byte D_C_0x0B = (byte) 0x0B;
    public static final byte D_C_0x0C = (byte) 0x0C;
    public static final byte D_C_0x0D = (byte) 0x0D;
    public static final byte D_C_0x0E = (byte) 0x0E;

    /**
     * Report codes 0x41 to 0x45, typed as short, unlike the byte-typed sub-command codes above.
     */
    public static final short STATE_STATE_REPORT_CMD_0x41 = (short) 0x41;
    public static final short STATE_TIMING_REPORT_CMD_0x42 = (short) 0x42;
    public static final short STATE_TIMING_REPORT_CMD_0x43 = (short) 0x43;
    public static final short STATE_TIMING_REPORT_CMD_0x44 = (short) 0x44;
    public static final short STATE_TIMING_REPORT_CMD_0x45 = (short) 0x45;

    /**
     * RGB, W, T and STYLE reuse the values 0x0B to 0x0E of D_C_0x0B to D_C_0x0E, and OPEN takes
     * 0x0F.
     */
    public static final byte CONTROL_DETAIL_CMD_RGB = (byte) 0x0B;
    public static final byte CONTROL_DETAIL_CMD_W = (byte) 0x0C;
    public static final byte CONTROL_DETAIL_CMD_T = (byte) 0x0D;
    public static final byte CONTROL_DETAIL_CMD_STYLE = (byte) 0x0E;
    public static final byte CONTROL_DETAIL_CMD_OPEN = (byte) 0x0F;

    /**
     * 控制开关公共下行指令
     * 0x0201 开关控制
     *
     * @param password 密码
     */
    public static final byte[] build0x0201_0x01(String password, OgeCommonDeviceModel model) {
        // The cast throws ClassCastException if a caller passes a common model that is not an
        // OgeLightModel.
        OgeLightModel lightModel = (OgeLightModel) model;
        // 55 is the 43-byte prefix plus the declared 12-byte payload.
        byte[] c = new byte[55];
        BytesIO b = new BytesIO(c);
        b.put(lightModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x01);
        b.put((short) 12);//T O2 O3 W R G B S
        // Switch state travels as 1 for on and 2 for off, not 1 and 0.
        b.put((byte) (lightModel.isSwitchState() ? 0x01 : 0x02));
        b.put(lightModel.getRGBWT());
        b.put((byte) lightModel.getSpecialWay());
        byte[] data = c;
        // 513 is 0x0201. The header records the whole body length, prefix included, and takes the
        // UID as its 4-byte source with an empty target.
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 设置开关功能
     *
     * @param password 密码
     */
    public static final byte[] build0x0201_0x03(String password, OgeLightModel model) {
        // 44 bytes: the 43-byte prefix plus a one-byte payload holding the switch function.
        byte[] c = new byte[44];
        BytesIO b = new BytesIO(c);
        b.put(model.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x03);
        b.put((short) 1);
        b.put((byte) model.getSwitchFunction());
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 子命令 0x04，无数据
     *
     * @param password 密码
     */
    public static final byte[] build0x0201_0x04(String password, OgeLightModel layerTableSourceDataModel) {
        // A payload length of 0 leaves the buffer at exactly the 43-byte prefix; 0x09, 0x0C and
        // 0x0E use the same shape.
        byte[] c = new byte[43];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x04);
        b.put((short) 0);
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 定时表公共
     *
     * @param password 密码
     * @param model    灯相关数据
     */
    public static final byte[] build0x0201_0x05(String password, OgeCommonDeviceModel model, OgeLightTiming timing) {
        // The UID is read once here and handed to the content builders, so the body and the header
        // source use the same value.
        int feedBackUid = SeeTimeSmartSDK.getInstance().getUid();
        // This mutates the caller's timing object, so the serial written into the body is always 0
        // for an add, whatever it held before.
        timing.setSerial(0x00);
        // 子类型 3 为闹钟灯
        byte[] data = model.getDeviceSubType() == 3 ?
                getClockTimingCmdContent(feedBackUid, password, model, timing, 51, D_C_0x05) :
                getNormalTimingCmdContent(feedBackUid, password, model, timing, 47, D_C_0x05);
        // data.length is 94 or 90 depending on the branch, and the header length follows that
        // choice.
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 公共部分
     *
     * @param feedBackUid 反馈uid
     * @param password    密码
     * @param model       灯相关数据
     * @param timing      定时表
     * @param cmdContent  数据长度
     * @param d_c         子命令
     */
    private static byte[] getNormalTimingCmdContent(int feedBackUid, String password, OgeCommonDeviceModel model, OgeLightTiming timing, int cmdContent, byte d_c) {
        // 90 is the 43-byte prefix plus the 47-byte normal timing payload that callers declare.
        byte[] c = new byte[90];
        fillNormalTimingContent(feedBackUid, password, model, timing, new BytesIO(c), cmdContent, d_c);
        return c;
    }

    /**
     * Writes into a buffer the caller sized, so the clock variant can append its extra bytes at
     * the cursor this method leaves behind.
     */
    private static void fillNormalTimingContent(int feedBackUid, String password, OgeCommonDeviceModel model, OgeLightTiming timing, BytesIO b, int cmdContent, byte d_c) {
        b.put(model.getDeviceID());
        b.put(feedBackUid);
        b.put(AESUtils.encryptAES(password));
        b.put(d_c);
        b.put((short) cmdContent);
        // The serial sits first in the payload so the device can tell which table entry is meant;
        // add forces it to 0, while modify and delete send the caller's value.
        b.put((byte) timing.getSerial());
        b.put(timing.getTimingName(), 32);
        b.put((byte) timing.getType());
        b.put((byte) timing.getWay());
        b.put((byte) (timing.getEnabled() ? 0x01 : 0x00));
        b.put(timing.getRepeatByte());
        // The switch type uses the same 1 on / 2 off coding as build0x0201_0x01, but the enabled
        // flag above uses 1 / 0.
        b.put((byte) (timing.isSwitchType() ? 0x01 : 0x02));
        b.put((byte) timing.getSpecialWay());
        // Both times are cut to 4 bytes by ByteUtils.longToBytes, whatever the long holds.
        b.put(ByteUtils.longToBytes(timing.getExecuteTime(), 4));
        b.put(ByteUtils.longToBytes(timing.getRemindTime(), 4));
    }

    /**
     * 闹钟灯的闹钟定时表
     *
     * @param feedBackUid 反馈UID
     * @param password    密码
     * @param model       灯相关数据
     * @param timing      闹钟表
     * @param cmdContent  数据长度
     * @param d_c         子命令
     */
    private static byte[] getClockTimingCmdContent(int feedBackUid, String password, OgeCommonDeviceModel model, OgeLightTiming timing, int cmdContent, byte d_c) {
        // 94 is 90 plus four single bytes for the alarm fields, matching the declared length of 51
        // against the normal 47.
        byte[] c = new byte[94];
        BytesIO b = new BytesIO(c);
        // The shared fields must be written first, because the alarm fields are appended at the
        // cursor this call leaves.
        fillNormalTimingContent(feedBackUid, password, model, timing, b, cmdContent, d_c);
        b.put((byte) timing.getRingType());
        b.put((byte) timing.getAlarmRemindSwitch());
        b.put((byte) timing.getAlarmRemindTimes());
        b.put((byte) timing.getAlarmInterval());
        return c;
    }

    /**
     * 0x0201 修改定时表
     *
     * @param password 密码
     * @param model    灯相关数据
     */
    public static final byte[] build0x0201_0x06(String password, OgeCommonDeviceModel model, OgeLightTiming timing) {
        // Unlike build0x0201_0x05, the serial is not reset, so the timing object must already
        // carry the serial of the entry being changed.
        int feedBackUid = SeeTimeSmartSDK.getInstance().getUid();
        // 子类型 3 为闹钟灯
        byte[] data = model.getDeviceSubType() == 3 ?
                getClockTimingCmdContent(feedBackUid, password, model, timing, 51, D_C_0x06) :
                getNormalTimingCmdContent(feedBackUid, password, model, timing, 47, D_C_0x06);
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 删除定时表
     *
     * @param password 密码
     */
    public static final byte[] build0x0201_0x07(String password, OgeCommonDeviceModel model, OgeLightTiming timing) {
        // Deleting needs only the serial, so the payload is one byte and the buffer is 44.
        byte[] c = new byte[44];
        BytesIO b = new BytesIO(c);
        b.put(model.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x07);
        b.put((short) 1);
        b.put((byte) timing.getSerial());
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 延时开关
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x08(String password, OgeLightModel layerTableSourceDataModel) {
        // 46 bytes: a switch byte (1 on, 2 off) plus a 2-byte delay time, declared as length 3.
        byte[] c = new byte[46];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x08);
        b.put((short) 3);
        b.put((byte) (layerTableSourceDataModel.isSwitchState() ? 0x01 : 0x02));
        // intToBytes with width 2 keeps only two bytes of the delay value.
        b.put(ByteUtils.intToBytes(layerTableSourceDataModel.getDelayTime(), 2));
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 子命令 0x09，无数据
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x09(String password, OgeLightModel layerTableSourceDataModel) {
        byte[] c = new byte[43];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x09);
        b.put((short) 0);
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 设置氛围场景
     *
     * @param password     密码
     * @param table        灯相关数据
     * @param deletedCount 场景列表
     */
    public static final byte[] build0x0201_0x0A(String password, OgeLightModel table, List<OgeLightScene> deletedCount) {
        // Each scene takes 32 bytes and one count byte precedes them. An empty list gives a
        // 44-byte buffer with length 1 and count 0; two scenes give 44 + 64 = 108.
        byte[] c = new byte[44 + deletedCount.size() * 32];
        BytesIO b = new BytesIO(c);
        b.put(table.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0A);
        // The count is stored in one byte, so a list longer than 255 scenes would wrap.
        b.put((short) (1 + deletedCount.size() * 32));
        b.put((byte) deletedCount.size());
        for (int i = 0; i < deletedCount.size(); i++) {
            OgeLightScene lightSceneModel = deletedCount.get(i);
            // Name is padded or cut to 16 bytes; serial, RGBWT, style and the timestamp fill the
            // rest of each 32-byte scene.
            b.put(lightSceneModel.getSerial());
            b.put(lightSceneModel.getName(), 16);
            b.put(lightSceneModel.getRGBWT());
            b.put(lightSceneModel.getStyle());
            // getCurrentSeconds is called per scene, so each scene carries the time at which it
            // was written.
            b.put(ByteUtils.getCurrentSeconds());
        }
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 自动关机设置
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x0B(String password, OgeLightModel layerTableSourceDataModel) {
        // 48 bytes: an auto-shutdown flag (1 on, 0 off) plus the shutdown time, declared as length
        // 5.
        byte[] c = new byte[48];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0B);
        b.put((short) 5);
        b.put((byte) (layerTableSourceDataModel.isAutoShutDown() ? 0x01 : 0x00));
        b.put(layerTableSourceDataModel.getAutoShutDownTime());
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 闹钟灯子命令 0x0B，无数据
     *
     * @param password 密码
     * @param model    model
     */
    public static final byte[] build0x0201_0x0B_ClockLight(String password, OgeLightModel model) {
        // Shares sub-command 0x0B with build0x0201_0x0B but sends no payload; the caller chooses
        // between the two by device kind.
        byte[] c = new byte[43];
        BytesIO b = new BytesIO(c);
        b.put(model.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0B);
        b.put((short) 0);
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标

        return buildDatagram(header, data);
    }

    /**
     * 0x0201 子命令 0x0C，无数据
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x0C(String password, OgeLightModel layerTableSourceDataModel) {
        byte[] c = new byte[43];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0C);
        b.put((short) 0);
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 闹钟灯设置当前时间与时区
     *
     * @param password 密码
     * @param model    model
     */
    public static final byte[] build0x0201_0x0C_ClockLight(String password, OgeLightModel model) {
        // 44 + 6 equals 43 + 7, matching the declared length of 1 + 6.
        byte[] c = new byte[44 + 6];
        BytesIO b = new BytesIO(c);
        b.put(model.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put((byte) D_C_0x0C);
        b.put((short) (1 + 6));

        // Current time, time-zone hour and minute, and a one-byte city ID are written in this
        // order and fill the 7 declared bytes.
        b.put(model.getCurrentTime());
        b.put(model.getTimeZoneHour());
        b.put(model.getTimeZoneMinute());
        b.put((byte) model.getTimeZoneCityId());
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 语音、语音休眠
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x0D(String password, OgeLightModel layerTableSourceDataModel) {
        // 53 bytes: the prefix plus the 10 declared bytes for two flags and the two sleep bounds.
        byte[] c = new byte[43 + 10];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0D);
        b.put((short) (10));
        //语音
        b.put((byte) (layerTableSourceDataModel.isVoiceFuc() ? 0x01 : 0x00));
        b.put((byte) (layerTableSourceDataModel.isVoiceSleepFuc() ? 0x01 : 0x00));
        // The sleep start and end are cast to int, so BytesIO's int overload writes them.
        b.put((int) (layerTableSourceDataModel.getVoiceSleepStart()));
        b.put((int) (layerTableSourceDataModel.getVoiceSleepEnd()));
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }

    /**
     * 0x0201 子命令 0x0E，无数据
     *
     * @param password                  密码
     * @param layerTableSourceDataModel 灯相关数据
     */
    public static final byte[] build0x0201_0x0E(String password, OgeLightModel layerTableSourceDataModel) {
        byte[] c = new byte[43];
        BytesIO b = new BytesIO(c);
        b.put(layerTableSourceDataModel.getDeviceID());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        b.put(AESUtils.encryptAES(password));
        b.put(D_C_0x0E);
        b.put((short) (0));
        byte[] data = c;
        byte[] header = buildHeader(data.length, 513, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                EMPTY_BYTES); //目标
        return buildDatagram(header, data);
    }


    /**
     * 0x0401 发送设备信息（管理密码、设备密码）
     *
     * @param byResultStr 灯相关数据
     */
    public static final byte[] build0x0401(OgeLightModel byResultStr) {
        // This body has no sub-command or length field. It holds device ID, current seconds, reset
        // version, UID and the two encrypted passwords.
        byte[] c = new byte[78];
        BytesIO b = new BytesIO(c);
        b.put(byResultStr.getDeviceID());
        b.put(ByteUtils.getCurrentSeconds());
        b.put((short) byResultStr.getResetVersion());
        b.put(SeeTimeSmartSDK.getInstance().getUid());
        // Each stored password is first turned back into plain form by AESPaddingUtils.decode and
        // then re-encrypted with AESUtils.
        b.put(AESUtils.encryptAES(AESPaddingUtils.decode(byResultStr.getDeviceManagerPsw())));
        b.put(AESUtils.encryptAES(AESPaddingUtils.decode(byResultStr.getDevicePsw())));
        byte[] data = c;

        // Only the first two of the ten bytes are set, to main type and subtype; Java zero-fills
        // the rest.
        byte[] feature = new byte[10];
        feature[0] = (byte) byResultStr.getDeviceMainType();
        feature[1] = (byte) byResultStr.getDeviceSubType();
        // 1025 is 0x0401, and here the feature array takes the target slot that 0x0201 builders
        // fill with EMPTY_BYTES.
        byte[] header = buildHeader(data.length, 1025, (byte) 1,  //发送序列
                0, //回复序列
                0, //错误码
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), //源
                feature); //特征码
        return buildDatagram(header, data);
    }
}
