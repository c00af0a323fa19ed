/*
 * Builds the byte datagrams sent to a pet feeder camera device and holds the codes of the messages
 * it reports back. The builders cover feeding start or pause, camera and feeding parameters, USB
 * timed feeding, and adding, changing and deleting timers. Each writes the device ID, SDK user ID,
 * AES-encrypted eidKey, subcommand byte and value length, then a payload. The inherited
 * buildHeader and buildDatagram wrap the result with message type 0x0201. The report subcommand
 * constants for 0x0402 and 0x0403 reuse the values 0x0001 and 0x0002. Decoding a report therefore
 * needs both the report type and the subcommand.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;

public class FishDeviceDatagramFactory extends CommonDeviceDatagramFactory {


    /**
     * 停止喂食
     */
    public final static short STATE_0402_REPORT_CMD_0x01 = (short) 0x0001;

    /**
     * 视频直播的参数
     */
    public final static short STATE_0402_REPORT_CMD_0x02 = (short) 0x0002;
    /**
     * 开始喂食
     */
    public final static short STATE_0402_REPORT_CMD_0x03 = (short) 0x0003;

    /**
     * usb版延时停止喂食
     */
    public final static short STATE_0403_REPORT_CMD_0x01 = (short) 0x0001;

    /**
     * 设备报告定时器列表
     */
    public final static short STATE_0403_REPORT_CMD_0x02 = (short) 0x0002;


    /**
     * Subcommand byte for starting or pausing feeding.
     */
    public final static byte D_C_0x01 = (byte) 0x01;
    /**
     * 控制开始/暂停宠物摄像头喂食
     *
     * @return
     */
    public final static byte[] build0x0201_0x01(String eidKey, OgeFeedFishModel fishModel) {
        // Two payload bytes give a 45-byte body. They carry only a delay, which is always written
        // as 0.
        int length = 4 + 4 + 32 + 1 + 2 + 2;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(fishModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x01);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        bi.put((short) 0);//延时
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for camera and feeding parameters.
     */
    public final static byte D_C_0x02 = (byte) 0x02;

    /**
     * 设置宠物摄像头参数:喂食次数,投喂量,录像时长,是否使能夜视,用户ID
     *
     * @return
     */
    public final static byte[] build0x0201_0x02(String eidKey, OgeFeedFishModel fishModel, int feedPortion, int feedFrequency, int videoRecordingDuration, int userId) {

        // The 20-byte payload mixes arguments with the model's frame settings. feedFrequency,
        // videoRecordingDuration and the bit rate are written without narrowing. Portion, user ID,
        // frame rate, width and height are cast down and lose their high bits.
        int length = 4 + 4 + 32 + 1 + 2 + 20;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(fishModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x02);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        // Portion is cast to one byte, so 300 would go out as 44.
        bi.put((byte) feedPortion);
        bi.put(feedFrequency);
        bi.put(videoRecordingDuration);
        // This two-byte field takes the userId argument, not the SDK user ID; the SDK ID still
        // goes in the common prefix and the header.
        bi.put((short) userId);
        bi.put((byte) fishModel.getFrameRate());
        bi.put((short) fishModel.getFrameWidth());
        bi.put((short) fishModel.getFrameHeight());
        bi.put(fishModel.getFrameBitRate());


        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;

    }

    /**
     * Subcommand byte for adding a timer.
     */
    public final static byte D_C_0x03 = (byte) 0x03;

    /**
     * 发送添加定时器数据
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x03(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFeedFishTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 40 * 1;
        // The 40-byte payload holds serial 1, name 32, enabled 1, repeat 1, action 1 and execute
        // time 4, for an 83-byte body. Unlike the cooker and fan timers, no build time is
        // appended.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);

        // This sets the caller's timing object to serial 0 before writing, so the object passed in
        // keeps serial 0 after the call. The cooker and fan add builders write 0 without touching
        // the object.
        fishTiming.setSerial(0);

        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x03);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);
        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));
        bi.put(fishTiming.getRepeatByte());
        bi.put((byte) fishTiming.getAction());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for changing a timer. It has the same layout as add, but the serial is taken
     * from the timer as the caller set it.
     */
    public final static byte D_C_0x04 = (byte) 0x04;

    /**
     * 发送修改定时器数据
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x04(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFeedFishTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 40 * 1;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x04);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        // 定时器名称-32字节
        bi.put(fishTiming.getTimingName(), 32);
        bi.put((byte) (fishTiming.getEnabled() ? 1 : 0));
        bi.put(fishTiming.getRepeatByte());
        bi.put((byte) fishTiming.getAction());
        // 定时器执行时间
        bi.put(ByteUtils.longToBytes(fishTiming.getExecuteTime(), 4));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for deleting a timer.
     */
    public final static byte D_C_0x05 = (byte) 0x05;

    /**
     * 删除定时器
     *
     * @param eidKey
     * @param commonDeviceModel
     * @param fishTiming
     * @return
     */
    public final static byte[] build0x0201_0x05(String eidKey, OgeCommonDeviceModel commonDeviceModel, OgeFeedFishTiming fishTiming) {
        /**
         * 长度 = mac + 用户ID + padding + CMD + value长度 + value * N
         */
        int length = 4 + 4 + 32 + 1 + 2 + 1;
        // A one-byte serial is the whole payload, giving a 44-byte body and a value length of 1.
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(commonDeviceModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x05);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        //定时器流水号
        bi.put((byte) fishTiming.getSerial());
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * Subcommand byte for USB timed feeding.
     */
    public final static byte D_C_0x06 = (byte) 0x06;

    /**
     * 控制宠物usb版定时喂食
     *
     * @return
     */
    public final static byte[] build0x0201_0x06(String eidKey, OgeFeedFishModel fishModel) {
        // There is no payload, so the body is the 43 common bytes and the value length is 0. Only
        // the device ID, SDK user ID, encrypted key and subcommand byte make up the request.
        int length = 4 + 4 + 32 + 1 + 2 + 0;
        byte[] body = new byte[length];
        BytesIO bi = new BytesIO(body);
        bi.put(fishModel.getDeviceID());
        bi.put(SeeTimeSmartSDK.getInstance().getUid());
        bi.put(AESUtils.encryptAES(eidKey));
        bi.put(D_C_0x06);
        bi.put((short) (body.length - 4 - 4 - 32 - 1 - 2));
        ProtocolHeader bodyHeader = buildHeader(body.length, 0x0201, (byte) 0x01, 0x00, 0x00, ByteUtils.intToBytes((int) SeeTimeSmartSDK.getInstance().getUid(), 4), new byte[0]);
        byte[] requestDatagram = buildDatagram(bodyHeader, body);
        return requestDatagram;
    }

    /**
     * 设备端主动上报的宠物记录
     */
    public final static short STATE_INIT_REPORT_0x0401 = (short) 0x0401;
    /**
     * 直播/录像/停止喂食
     */
    public final static short STATE_REPORT_CMD_0x0402 = (short) 0x0402;

    /**
     * 定时喂食
     */
    public final static short STATE_REPORT_CMD_0x0403 = (short) 0x0403;

}
