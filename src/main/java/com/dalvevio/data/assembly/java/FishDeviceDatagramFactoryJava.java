/*
 * Builds the sub-commands of device control 0x0201 for a fish-feeding device, using the header and
 * datagram helpers inherited from the common factory. Each builder writes the same 43-byte prefix:
 * device id, SDK uid, AES-encrypted key, a one-byte sub-command D_C_0x01 to D_C_0x06, and a 2-byte
 * count of the data that follows. The data comes after the prefix, and the whole payload goes
 * under command code 0x0201 with the uid in the header. dataLen is therefore 43 plus the declared
 * count in every builder here.
 */
package com.dalvevio.data.assembly.java;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishModel;
import com.dalvevio.data.model.OgeFeedFishTiming;

public class FishDeviceDatagramFactoryJava extends CommonDeviceDatagramFactoryJava {
    /**
     * These redeclare the parent's report codes with the same values, which hides the inherited
     * fields, and add 0x0403.
     */
    public static final short STATE_INIT_REPORT_0x0401 = 0x0401;
    public static final short STATE_REPORT_CMD_0x0402 = 0x0402;
    public static final short STATE_REPORT_CMD_0x0403 = 0x0403;

    public static final byte D_C_0x01 = 0x01;//查询设备在视频,定时器及配置状态
    public static final byte D_C_0x02 = 0x02;//远程配置视频
    public static final byte D_C_0x03 = 0x03;//添加投喂定时
    public static final byte D_C_0x04 = 0x04;//编辑投喂定时
    public static final byte D_C_0x05 = 0x05;//获取一条投喂定时
    public static final byte D_C_0x06 = 0x06;//获取所有配置

    /**
     * Both sub-code sets start at 1, so a sub-code means something only together with its report
     * code 0x0402 or 0x0403.
     */
    public static final short STATE_0402_REPORT_CMD_0x01 = 0x0001;//联网完成后调用
    public static final short STATE_0402_REPORT_CMD_0x02 = 0x0002;// 终端上传当前投喂时间偏移量
    public static final short STATE_0402_REPORT_CMD_0x03 = 0x0003;//终端下发喂食指令

    public static final short STATE_0403_REPORT_CMD_0x01 = 0x0001;
    public static final short STATE_0403_REPORT_CMD_0x02 = 0x0002;//设备热启后调用

    /**
     * The status query declares 2 data bytes and fills them with a zero short, so the payload is
     * 43 + 2 = 45 bytes.
     */
    public static final byte[] build0x0201_0x01(String key, OgeFeedFishModel f) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 45;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x01);
        bytesIO.put((short) 0x0002);
        bytesIO.put((short) 0);
        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * The 20 data bytes are systemVersion (1), data1 and data2 (4 each), data3 (2), frame rate
     * (1), width and height (2 each) and bit rate (4), giving 43 + 20 = 63. The narrowed values
     * wrap if they are too large for their field.
     */
    public static final byte[] build0x0201_0x02(String key, OgeFeedFishModel f, int systemVersion, int data1, int data2, int data3) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 63;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x02);
        bytesIO.put((short) 0x0014);
        bytesIO.put((byte) systemVersion);
        bytesIO.put(data1);
        bytesIO.put(data2);
        bytesIO.put((short) data3);
        bytesIO.put((byte) f.getFrameRate());
        bytesIO.put((short) f.getFrameWidth());
        bytesIO.put((short) f.getFrameHeight());
        bytesIO.put(f.getFrameBitRate());

        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);

        return header;
    }

    /**
     * The 40 data bytes are serial (1), name in a 32-byte field, enabled (1), repeat (1), action
     * (1) and execute time (4), giving 43 + 40 = 83.
     */
    public static final byte[] build0x0201_0x03(String key, OgeCommonDeviceModel f, OgeFeedFishTiming t) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 83;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        // Sets the caller's timing serial to 0 before writing it, so an add always sends serial 0,
        // and the object passed in is changed as a side effect.
        t.setSerial(0);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x03);
        bytesIO.put((short) 0x0028);
        bytesIO.put((byte) t.getSerial());
        bytesIO.put(t.getTimingName(), 32);
        bytesIO.put((byte) (t.getEnabled() ? 0x01 : 0x00));
        bytesIO.put(t.getRepeatByte());
        bytesIO.put((byte) t.getAction());
        // longToBytes is asked for 4 bytes, which matches the 4 bytes the declared count 0x0028
        // reserves for the time.
        bytesIO.put(ByteUtils.longToBytes(t.getExecuteTime(), 4));

        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * Uses the same 83-byte layout as build0x0201_0x03, but the timing's own serial is written
     * unchanged.
     */
    public static final byte[] build0x0201_0x04(String key, OgeCommonDeviceModel f, OgeFeedFishTiming t) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 83;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x04);
        bytesIO.put((short) 0x0028);
        bytesIO.put((byte) t.getSerial());
        bytesIO.put(t.getTimingName(), 32);
        bytesIO.put((byte) (t.getEnabled() ? 0x01 : 0x00));
        bytesIO.put(t.getRepeatByte());
        bytesIO.put((byte) t.getAction());
        bytesIO.put(ByteUtils.longToBytes(t.getExecuteTime(), 4));

        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * Fetching one timing sends one data byte, the serial, so the payload is 43 + 1 = 44 bytes.
     */
    public static final byte[] build0x0201_0x05(String key, OgeCommonDeviceModel f, OgeFeedFishTiming t) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 44;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x05);
        bytesIO.put((short) 0x0001);
        bytesIO.put((byte) t.getSerial());

        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * 查询设备所有配置
     */
    public static final byte[] build0x0201_0x06(String key, OgeFeedFishModel f) {
        // The declared data count is 0, so the payload ends right after the 43-byte prefix.
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 43;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(f.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) D_C_0x06);
        bytesIO.put((short) 0x0000);

        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0201, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }
}
