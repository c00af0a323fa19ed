/*
 * Builds the byte datagrams for light devices: control commands, timers, scenes and the two 0x0401
 * frames. Every 0x0201 builder fills a fixed-size body through BytesIO in the same order: device
 * ID, the SDK user id, the AES-encrypted control password, a one-byte command code, a short
 * content length, then the content. In each of them the body array is exactly 43 bytes longer than
 * the declared content length. Each then builds a 0x0201 header from the body length and the user
 * id and joins header and body with buildDatagram. The timer builders share
 * fillNormalTimingContent and add four more bytes for device subtype 3. The 0x0401 builders carry
 * both stored passwords instead; the second encrypts the whole body and uses a session-based
 * header.
 */
package com.dalvevio.data.assembly;

import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.List;

/**
 * All fields are constant codes and all builders are static, so the class keeps no state between
 * calls and the builders can be called in any order.
 */
public class LightDeviceDatagramFactory extends CommonDeviceDatagramFactory {
    /**
     * Command codes written as the byte after the encrypted password; builders below use 0x03,
     * 0x04, 0x08, 0x09 and 0x0A from this group, and write 0x01, 0x05, 0x06, 0x07, 0x0B, 0x0C and
     * 0x11 as literals.
     */
    public static final byte D_C_0x01 = 0x01;
    public static final byte D_C_0x03 = 0x03;
    public static final byte D_C_0x04 = 0x04;
    public static final byte D_C_0x05 = 0x05;
    public static final byte D_C_0x06 = 0x06;
    public static final byte D_C_0x07 = 0x07;
    public static final byte D_C_0x08 = 0x08;
    public static final byte D_C_0x09 = 0x09;
    public static final byte D_C_0x0A = 0x0A;
    public static final byte D_C_0x0B = 0x0B;
    public static final byte D_C_0x0C = 0x0C;
    public static final byte D_C_0x0D = 0x0D;
    public static final byte D_C_0x0E = 0x0E;

    public static final byte D_C_0x11 = 0x11;

    /**
     * 状态上报
     */
    public static final short STATE_STATE_REPORT_CMD_0x41 = 0x41;
    public static final short STATE_TIMING_REPORT_CMD_0x42 = 0x42;
    public static final short STATE_TIMING_REPORT_CMD_0x43 = 0x43;
    public static final short STATE_TIMING_REPORT_CMD_0x44 = 0x44;
    public static final short STATE_TIMING_REPORT_CMD_0x45 = 0x45;

    /**
     * These share their byte values with D_C_0x0B to D_C_0x0E, so the wire byte alone does not
     * tell them apart; as used below, 0x0B frames the auto-shutdown setting, 0x0D the voice
     * settings, and 0x0C and 0x0E go out with no content.
     */
    public static final byte CONTROL_DETAIL_CMD_RGB = 0x0B;
    public static final byte CONTROL_DETAIL_CMD_W = 0x0C;
    public static final byte CONTROL_DETAIL_CMD_T = 0x0D;
    public static final byte CONTROL_DETAIL_CMD_STYLE = 0x0E;
    public static final byte CONTROL_DETAIL_CMD_OPEN = 0x0F;


    public static final byte[] build0x0201_0x01(String deviceManagerPsw, OgeCommonDeviceModel model) {
        // Unchecked cast: a model that is not an OgeLightModel throws ClassCastException here.
        OgeLightModel currentLightModel = (OgeLightModel) model;

        String controlPsw = deviceManagerPsw;

        // 55 = the 43-byte prefix plus the 12 content bytes declared below.
        byte[] detail = new byte[55];
        BytesIO detailIO = new BytesIO(detail);
        detailIO.put(currentLightModel.getDeviceID());
        detailIO.put(SeeTimeSmartSDK.getInstance().getUid());
        detailIO.put(AESUtils.encryptAES(controlPsw));

        detailIO.put((byte) 0x01);
        detailIO.put((short) 12);//内容12个字节

        // Light type 4 gets 0xFF in the switch slot; every other type gets 1 when switched on and
        // 2 when off.
        if (currentLightModel.getLightType() == 4) {
            detailIO.put((byte) 0xFF);
        } else {
            detailIO.put((byte) (currentLightModel.isSwitchState() ? 0x01 : 0x02));
        }

        // The declared 12 bytes are the switch byte, RGBWT and the special-way byte, so RGBWT must
        // fill 10 bytes for the body to come out exactly full.
        detailIO.put(currentLightModel.getRGBWT());

        detailIO.put((byte) currentLightModel.getSpecialWay());

        // The header carries message type 0x0201, the body length and the user id as 4 bytes; the
        // remaining arguments are identical in every 0x0201 builder here.
        ProtocolHeader header = buildHeader(detail.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, detail);
    }

    /**
     * 设置开关功能
     */
    public static final byte[] build0x0201_0x03(String deviceManagerPsw, OgeLightModel lightModel) {
        String controlPsw = deviceManagerPsw;

        // 44 = prefix plus one content byte.
        byte[] body = new byte[44];
        BytesIO writer = new BytesIO(body);
        writer.put(lightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));

        writer.put((byte) D_C_0x03);
        writer.put((short) 1);//内容1个字节

        // Only the low 8 bits of getSwitchFunction survive the cast.
        writer.put((byte) lightModel.getSwitchFunction());

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x04(String controlPsw, OgeLightModel currentLightModel) {
        // Prefix only: the length field declares zero content, so the command byte 0x04 is the
        // whole request.
        byte[] body = new byte[43];
        BytesIO bytesIO = new BytesIO(body);
        bytesIO.put(currentLightModel.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(controlPsw));

        bytesIO.put((byte) D_C_0x04);
        bytesIO.put((short) 0);


        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 定时器，序号置0
     */
    public static final byte[] build0x0201_0x05(String controlPsw, OgeCommonDeviceModel currentDeviceModel, OgeLightTiming timing) {
        // The uid is read once and passed into the content builder; the header still reads it
        // again from the SDK.
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // Mutates the caller's timing, which keeps serial 0 after return, and that 0 is what
        // reaches the serial byte; build0x0201_0x06 sends the caller's serial unchanged.
        timing.setSerial(0);
        // Subtype 3 selects the clock layout (content 51, body 94); any other subtype gets the
        // normal layout (content 47, body 90). The length passed here must match what the chosen
        // method writes.
        byte[] body = currentDeviceModel.getDeviceSubType() == 3 ? getClockTimingCmdContent(uid, controlPsw, currentDeviceModel, timing, 51, (byte) 0x05) : getNormalTimingCmdContent(uid, controlPsw, currentDeviceModel, timing, 47, (byte) 0x05);
        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    private static byte[] getNormalTimingCmdContent(int uid, String controlPsw, OgeCommonDeviceModel currentLightModel, OgeLightTiming timing, int contentLength, byte type) {
        // 90 = 43-byte prefix + 47 content bytes; contentLength is written into the length field
        // but does not size this array, so callers must pass 47.
        byte[] body = new byte[90];
        BytesIO writer = new BytesIO(body);
        fillNormalTimingContent(uid,
                controlPsw,
                currentLightModel,
                timing,
                writer,
                contentLength,
                type);
        return body;
    }

    /**
     * 普通灯定时器，组成参数
     */
    private static void fillNormalTimingContent(int uid,
                                                String controlPsw,
                                                OgeCommonDeviceModel currentLightModel,
                                                OgeLightTiming timing,
                                                BytesIO writer,
                                                int contentLength,
                                                byte type) {
        // Writes from the writer's current position, so callers pass a fresh writer;
        // getClockTimingCmdContent then appends its extra bytes right after the last field written
        // here.
        writer.put(currentLightModel.getDeviceID());
        writer.put(uid);
        writer.put(AESUtils.encryptAES(controlPsw));
        writer.put(type);
        // The length is taken from the caller, not counted from what follows, so it must be kept
        // in step with the fields below.
        writer.put((short) contentLength);

        // The serial is narrowed to one byte.
        writer.put((byte) timing.getSerial());
        // The name field is a fixed 32 bytes, set by the second argument.
        writer.put(timing.getTimingName(), 32);
        writer.put((byte) timing.getType());//启动/截止
        writer.put((byte) timing.getWay());//按时间/按光感
        writer.put((byte) (timing.getEnabled() ? 1 : 0));//执行状态

        // The declared 47 only adds up if the repeat value is one byte: 1 serial + 32 name + 3
        // flags + repeat + 2 action bytes + 4 + 4.
        writer.put(timing.getRepeatByte());

        writer.put((byte) (timing.isSwitchType() ? 1 : 2));//执行动作：开灯或关灯

        writer.put((byte) timing.getSpecialWay());//执行方式：短按/长按

        // Both times are long values cut down to 4 bytes each by longToBytes.
        writer.put(ByteUtils.longToBytes(timing.getExecuteTime(), 4));
        writer.put(ByteUtils.longToBytes(timing.getRemindTime(), 4));
    }

    /**
     * 时钟表灯额外需要传几个提醒闹钟相关参数
     */
    private static byte[] getClockTimingCmdContent(int uid, String controlPsw, OgeCommonDeviceModel currentLightModel, OgeLightTiming timing, int contentLength, byte type) {
        // 94 = 90 + the four alarm bytes below, matching contentLength 51 = 47 + 4.
        byte[] body = new byte[94];
        BytesIO writer = new BytesIO(body);
        fillNormalTimingContent(uid,
                controlPsw,
                currentLightModel,
                timing,
                writer,
                contentLength,
                type);
        // The clock layout is the normal layout followed by these four single bytes, always in
        // this order.
        writer.put((byte) timing.getRingType());
        writer.put((byte) timing.getAlarmRemindSwitch());
        writer.put((byte) timing.getAlarmRemindTimes());
        writer.put((byte) timing.getAlarmInterval());
        return body;
    }

    /**
     * 定时器
     */
    public static final byte[] build0x0201_0x06(String controlPsw, OgeCommonDeviceModel currentDeviceModel, OgeLightTiming timing) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // Same layouts and subtype-3 choice as 0x05 with command byte 0x06, but the timing's
        // serial is written as given instead of being reset to 0.
        byte[] body = currentDeviceModel.getDeviceSubType() == 3 ? getClockTimingCmdContent(uid, controlPsw, currentDeviceModel, timing, 51, (byte) 0x06) : getNormalTimingCmdContent(uid, controlPsw, currentDeviceModel, timing, 47, (byte) 0x06);

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x07(String controlPsw, OgeCommonDeviceModel currentLightModel, OgeLightTiming timing) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // 44 = prefix + 1: the only content is the timing's serial, narrowed to one byte.
        byte[] body = new byte[44];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(uid);
        writer.put(AESUtils.encryptAES(controlPsw));

        writer.put((byte) 0x07);
        writer.put((short) 1);//内容1个字节

        writer.put((byte) timing.getSerial());

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }


    /**
     * 灯延时开关
     */
    public static final byte[] build0x0201_0x08(String controlPsw, OgeLightModel model) {
        // 46 = prefix + 3: the switch byte and a 2-byte delay.
        byte[] body = new byte[46];
        BytesIO bytesIO = new BytesIO(body);
        bytesIO.put(model.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(controlPsw));

        bytesIO.put((byte) D_C_0x08);
        bytesIO.put((short) 3);


        // 1 when the model is switched on, 2 when off, the same encoding as build0x0201_0x01.
        bytesIO.put((byte) (model.isSwitchState() ? 0x01 : 0x02));

        // The delay goes into two bytes, so it must fit in 16 bits to arrive whole.
        bytesIO.put(ByteUtils.intToBytes(model.getDelayTime(), 2));

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x09(String controlPsw, OgeLightModel currentLightModel) {
        // Prefix only, with command byte 0x09 and zero content.
        byte[] body = new byte[43];
        BytesIO bytesIO = new BytesIO(body);
        bytesIO.put(currentLightModel.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(controlPsw));

        bytesIO.put((byte) D_C_0x09);
        bytesIO.put((short) 0);


        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x0A(String controlPsw, OgeLightModel currentLightModel, List<OgeLightScene> lightSceneList) {
        // Each scene takes 32 bytes, plus one leading count byte; for example 2 scenes give 65
        // content bytes and a 108-byte body.
        int byteSize = lightSceneList.size() * 32 + 1;
        byte[] body = new byte[43 + byteSize];
        BytesIO bytesIO = new BytesIO(body);
        bytesIO.put(currentLightModel.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(controlPsw));

        bytesIO.put((byte) D_C_0x0A);
        bytesIO.put((short) (byteSize));


        // Count byte, followed by the scenes in list order.
        bytesIO.put((byte) lightSceneList.size());

        for (int i = 0; i < lightSceneList.size(); i++) {
            OgeLightScene scene = lightSceneList.get(i);
            // Each 32-byte scene is the serial plus a 16-byte name field (17 bytes together), then
            // 15 bytes for RGBWT, style and the timestamp.
            bytesIO.put(scene.getSerial());
            String name = scene.getName();
            if (!TextUtils.isEmpty(name)) {
                for (int j = 0; j < name.length(); j++) {
                    // Each character is encoded separately with the platform default charset, so
                    // the cut below always falls between characters.
                    String s = name.substring(j, j + 1);
                    byte[] bytes = s.getBytes();
                    // The limit is where this scene's name must end: the body end minus the later
                    // scenes' 32 bytes each and this scene's trailing 15. With one scene the body
                    // is 76 and the limit 76 - (32 - 17) = 61. Serial and name start at 44, so
                    // "ab" after a one-byte serial ends at 47, and the padding after the loop adds
                    // 14 zero bytes to reach 61.
                    if (bytesIO.getPosition() + bytes.length > body.length - ((lightSceneList.size() - i) * 32 - 17)) {
                        //如果前面字符串超过了应该的长度，就不写了
                        break;
                    }
                    bytesIO.put(bytes);
                }
                //name已经写完
                bytesIO.put(new byte[body.length - bytesIO.getPosition() - ((lightSceneList.size() - i) * 32 - 17)]);
            } else {
                // Empty or null name: 16 zero bytes, the same name width the padding reaches.
                bytesIO.put(new byte[16]);
            }
            bytesIO.put(scene.getRGBWT());
            bytesIO.put(scene.getStyle());
            // Each scene is stamped with the current seconds when the frame is built.
            bytesIO.put(ByteUtils.getCurrentSeconds());
        }


        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x0B(String controlPsw, OgeLightModel currentLightModel) {
        // 48 = prefix + 5: the auto-shutdown flag byte, then getAutoShutDownTime, which must fill
        // 4 bytes.
        byte[] body = new byte[48];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));

        writer.put((byte) CONTROL_DETAIL_CMD_RGB);
        writer.put((short) 5);//内容5个字节

        writer.put((byte) (currentLightModel.isAutoShutDown() ? 1 : 0));
        writer.put(currentLightModel.getAutoShutDownTime());

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 查询时钟灯学习定位
     */
    public static final byte[] build0x0201_0x0B_ClockLight(String controlPsw, OgeLightModel currentLightModel) {
        // Same code 0x0B as build0x0201_0x0B, but with zero content; the two frames differ only in
        // the length field and what follows it.
        byte[] body = new byte[43];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));
        writer.put((byte) 0x0B);
        writer.put((short) 0);//内容0个字节


        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x0C(String controlPsw, OgeLightModel currentLightModel) {
        // Prefix only, with command byte 0x0C and zero content.
        byte[] body = new byte[43];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));

        writer.put((byte) CONTROL_DETAIL_CMD_W);
        writer.put((short) 0);//内容0个字节


        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 发送时钟灯时区时间的指令
     * controlPsw 设备密码
     * currentModel 设备模型
     */
    public static final byte[] build0x0201_0x0C_ClockLight(String controlPsw, OgeLightModel currentModel) {
        // 50 = prefix + 7: current time, time-zone hour and minute share 6 bytes, then one byte of
        // city id.
        byte[] body = new byte[50];
        BytesIO writer = new BytesIO(body);
        writer.put(currentModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));
        writer.put((byte) 0x0C);
        writer.put((short) 7);//内容7个字节
        writer.put(currentModel.getCurrentTime());
        writer.put(currentModel.getTimeZoneHour());
        writer.put(currentModel.getTimeZoneMinute());
        writer.put((byte) currentModel.getTimeZoneCityId());
        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x0D(String controlPsw, OgeLightModel model) {
        // 53 = prefix + 10: two flag bytes, then the sleep start and end, each cast to int and
        // written as 4 bytes.
        byte[] body = new byte[53];
        BytesIO writer = new BytesIO(body);
        writer.put(model.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));
        writer.put((byte) CONTROL_DETAIL_CMD_T);
        writer.put((short) 10);//内容10个字节

        writer.put((byte) (model.isVoiceFuc() ? 1 : 0));
        writer.put((byte) (model.isVoiceSleepFuc() ? 1 : 0));
        writer.put((int) model.getVoiceSleepStart());
        writer.put((int) model.getVoiceSleepEnd());

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x0E(String controlPsw, OgeLightModel currentLightModel) {
        // Prefix only, with command byte 0x0E and zero content.
        byte[] body = new byte[43];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));
        writer.put((byte) CONTROL_DETAIL_CMD_STYLE);
        writer.put((short) 0);
        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0201_0x11(String controlPsw, OgeLightModel currentLightModel) {
        // Prefix only, with literal command byte 0x11 and zero content.
        byte[] body = new byte[43];
        BytesIO writer = new BytesIO(body);
        writer.put(currentLightModel.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(controlPsw));

        writer.put((byte) 0x11);
        writer.put((short) 0);//内容0个字节

        ProtocolHeader header = buildHeader(body.length,
                0x0201,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0401(OgeLightModel model) {
        // 78 bytes: device ID, current seconds, the reset version as a short, uid, then both
        // passwords; unlike the 0x0201 frames, there is no command byte or length field.
        byte[] body = new byte[78];
        BytesIO writer = new BytesIO(body);
        writer.put(model.getDeviceID());
        writer.put(ByteUtils.getCurrentSeconds());
        writer.put((short) model.getResetVersion());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        // The stored passwords are first decoded with AESPaddingUtils, then encrypted with
        // AESUtils the same way as the control password in the 0x0201 builders.
        writer.put(AESUtils.encryptAES(AESPaddingUtils.decode(model.getDeviceManagerPsw())));
        writer.put(AESUtils.encryptAES(AESPaddingUtils.decode(model.getDevicePsw())));

        // 10-byte header extension; only the first two bytes are set, and the rest stay zero.
        byte[] ext = new byte[10];
        ext[0] = (byte) model.getDeviceMainType();
        ext[1] = (byte) model.getDeviceSubType();

        // ext replaces EMPTY_BYTES, so the main type and subtype travel in the header, not in the
        // body.
        ProtocolHeader header = buildHeader(body.length,
                0x0401,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                ext);
        return buildDatagram(header, body);
    }

    public static final byte[] build0x0401_2_50(OgeCommonDeviceModel model) {
        // 84 bytes: the same leading fields as build0x0401, but the decoded passwords go in
        // unencrypted, each in a fixed 32-byte field, and the MAC bytes fill the rest.
        byte[] body = new byte[84];
        BytesIO writer = new BytesIO(body);
        writer.put(model.getDeviceID());
        writer.put(ByteUtils.getCurrentSeconds());
        writer.put((short) model.getResetVersion());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESPaddingUtils.decode(model.getDeviceManagerPsw()), 32);
        writer.put(AESPaddingUtils.decode(model.getDevicePsw()), 32);
        writer.put(ByteUtils.getMacBytes(model.getDeviceMAC()));
        // The whole body is encrypted at once instead of each password on its own; the header must
        // use the encoded length, which may differ from 84.
        byte[] encodeBody = AESPaddingUtils.encode(body);
        // buildHeader2 returns raw bytes and takes the session id. Its 4-byte field carries the
        // device ID, where every other header in this class carries the uid.
        byte[] header = buildHeader2(encodeBody.length,
                0x0401,
                SeeTimeSmartSDK.getInstance().getSessionId(),
                0x34,
                0x01,
                0x00,
                0x01,
                ByteUtils.intToBytes(model.getDeviceID(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, encodeBody);
    }
}
