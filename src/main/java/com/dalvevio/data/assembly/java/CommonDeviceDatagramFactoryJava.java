/*
 * Builds byte-array datagrams for device control, user lists and configuration, with one static
 * builder per command code. Each builder sizes a payload buffer, fills it in order through
 * BytesIO, and then passes the payload length, a command code and a 4-byte header field to the
 * inherited buildHeader. The payload usually starts with the device id, the uid from the
 * SeeTimeSmartSDK singleton and an AES-encrypted key. buildDatagram then joins the header and the
 * payload. The class keeps no state of its own, so the uid always comes from the SDK at call time.
 * The declared length has to equal the bytes written, so field order and field size here are part
 * of the wire layout.
 */
package com.dalvevio.data.assembly.java;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

public class CommonDeviceDatagramFactoryJava extends AbstractDatagramFactoryJava {
    /**
     * Command codes that end up in the header through buildHeader; subclasses reuse them, as the
     * fish factory does with 0x0201.
     */
    public static final short QUERY_DEVICE_STATUS_0x0301 = 0x0301;
    public static final short STATE_INIT_REPORT_0x0401 = 0x0401;
    public static final short STATE_REPORT_CMD_0x0402 = 0x0402;
    public static final short CONTROL_DEVICE_0x0201 = 0x0201;
    public static final short CONTROL_DEVICE_0x0202 = 0x0202;
    public static final short CONTROL_DEVICE_0x0209 = 0x0209;
    public static final short CONTROL_DEVICE_0x020A = 0x020A;
    public static final short FIRMWARE_0x0F03 = 0x0F03;
    public static final short TCP_0x0E01 = 0x0E01;
    public static final short TCP_0x0E02 = 0x0E02;
    public static final short TCP_0x0F11 = 0x0F11;//开机
    public static final short CONNECT_DEVICE = 0x0040;//连接设备

    public static final short GET_DEVICE_INFOMATION = 0x0041;//获取设备信息
    public static final short GET_DEVICE_USER_LIST = 0x000E;//获取设备用户列表
    public static final short DELETE_DEVICE_USER_PERMISSION = 0x0010;//删除设备权限

    public static final short Mutilcast_0x0001 = 0x0001;//查找设备
    public static final short Mutilcast_0x0002 = 0x0002;//查找设备回复
    public static final short Mutilcast_0x0003 = 0x0003;//获取WIFI热点


    public static final short READ_DEVICE_CONFIG = 0x0009;//读配置
    public static final short WRITE_DEVICE_CONFIG = 0x000A;//写配置
    public static final short READ_BATCH_DEVICE_CONFIG = 0x000B;//批量读配置
    public static final short TEST_CMD = 0x0011;//测试命令

    public static final short TCP_0x00A1 = 0x00A1;//回复用户
    public static final short TCP_0x00A2 = 0x00A2;//写呼叫列表
    public static final short TCP_0x00A3 = 0x00A3;//删除呼叫列表
    public static final short TCP_0x00A4 = 0x00A4;//写绑定用户
    public static final short TCP_0x00A5 = 0x00A5;//删除绑定用户
    public static final short TCP_0x00A6 = 0x00A6;//读绑定用户
    public static final short TCP_0x00A7 = 0x00A7;//读呼叫列表
    public static final short NOTICE_DEVICE_UPDATE=0x0007;//通知固件升级

    /**
     * encryType goes into the 4-byte header slot where the other builders put the uid, and the
     * payload is only the 4-byte SDK uid, so the declared length is 4.
     */
    public static final byte[] build0x0003(int uid, int encryType) {
        byte[] val0 = EMPTY_BYTES;
        byte[] encryTypes = ByteUtils.intToBytes(encryType, 4);
        // the payload always carries the SDK's current uid
        byte[] val2 = ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4);
        // The first argument must be the payload length, val2.length here, because buildDatagram
        // appends exactly val2 after this header.
        byte[] header = buildHeader(val2.length, Mutilcast_0x0003, 1, 0, 0, encryTypes, val0);
        return buildDatagram(header, val2);
    }

    /**
     * The 39-byte payload holds userId2 as a short, the 4-byte SDK uid, mac and addUser as one
     * byte, which leaves 32 bytes for mac. Unlike most builders here, the header field is the
     * caller's userId and not the SDK uid.
     */
    public static final byte[] build0x00A1(int userId, int userId2, byte[] mac, int addUser) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 39;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        // The cast keeps the low 16 bits, so a userId2 of 40000 is sent as -25536.
        bytesIO.put((short) userId2);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(mac);
        bytesIO.put((byte) addUser);
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A1, 1, 0, 0, ByteUtils.intToBytes(userId, 4), val0), data);
        return header;
    }

    /**
     * The 133 bytes are the 4-byte uid, then four 32-byte fields (encrypted key, encrypted
     * userName, deviceId, encrypted mac), then one flag byte. Any field of a different size would
     * shift everything after it.
     */
    public static final byte[] build0x00A2(String key, String userName, String deviceId, String mac, boolean addUser) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 133;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put(AESUtils.encryptAES(userName));
        bytesIO.put(deviceId, 32);
        bytesIO.put(AESUtils.encryptAES(mac));

        bytesIO.put((byte) (addUser == true ? 1 : 0));
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A2, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * The 68 bytes are the 4-byte uid, the 32-byte encrypted key and the 32-byte encrypted
     * userName. These are the same leading fields as build0x00A2, without deviceId, mac or the
     * flag.
     */
    public static final byte[] build0x00A3(String key, String userName) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 68;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put(AESUtils.encryptAES(userName));
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A3, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * Builds a variable-length payload: 40 fixed bytes (4-byte uid, 32-byte encrypted key, addUser
     * and three length bytes), followed only by the optional fields whose length byte is non-zero.
     * value0 and value2 must be non-null, because length() is called on them.
     */
    public static final byte[] build0x00A4(String key, int addUser, String value0, String value1, String value2) {
        byte[] val0 = EMPTY_BYTES;

        int valAesLength = 0;
        int remarkLength = 0;
        int valueLength = 0;
        // The cap is decided on the encoded byte length of value1. When it fits, that same
        // encoded byte length is the number of bytes written.
        int length = getStringBytesLength(value1);
        // An empty value0 drops its encrypted field entirely, and any non-empty value0 takes the
        // full 32 bytes; value2 follows the same rule below.
        if (value0.length() == 0) {
            valAesLength = 0;
        } else {
            valAesLength = 32;
        }
        // Example: if value1 encodes to 40 bytes, remarkLength is 32. If it encodes to 5 bytes,
        // remarkLength is 5, and with value0 and value2 non-empty dataLen is 40 + 32 + 5 + 32 =
        // 109.
        if (length > 32) {
            remarkLength = 32;
        } else {
            remarkLength = length;
        }
        if (value2.length() == 0) {
            valueLength = 0;
        } else {
            valueLength = 32;
        }


        int dataLen = 40 + valAesLength + remarkLength + valueLength;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((byte) addUser);
        // The three length bytes come before the optional data so a reader can find each field,
        // and each must agree with the conditional write for the same field below.
        bytesIO.put((byte) valAesLength);
        bytesIO.put((byte) remarkLength);
        bytesIO.put((byte) valueLength);
        if (valAesLength != 0) {
            bytesIO.put(AESUtils.encryptAES(value0));
        }
        if (remarkLength != 0) {
            // value1 is written with remarkLength as its field width, so the byte count matches
            // what dataLen reserved.
            bytesIO.put(value1, remarkLength);
        }
        if (valueLength != 0) {
            bytesIO.put(AESUtils.encryptAES(value2), valueLength);
        }
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A4, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * build0x00A5, build0x00A6 and build0x00A7 send the same payload, just the 4-byte SDK uid, and
     * differ only in the command code.
     */
    public static final byte[] build0x00A5() {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 4;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A5, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    public static final byte[] build0x00A6() {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 4;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A6, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    public static final byte[] build0x00A7() {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 4;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x00A7, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * The 72 bytes are the device id and uid (4 each), then the encrypted key and the device name
     * in a 32-byte field.
     */
    public static final byte[] build0x0202(String key, OgeCommonDeviceModel device) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 72;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        L.i(TAG, "build0x0202=" + device.getDeviceName());
        bytesIO.put(device.getDeviceName(), 32);
        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0202, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * The 45 bytes are the 40-byte prefix (device id, uid, encrypted key, as in build0x0F11), then
     * one task-kind byte, then the task id.
     */
    public static final byte[] build0x0209(String key, OgeCommonDeviceModel device, OgeCommonTaskModel task) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 45;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        // The task-kind byte is 1 for an OgeUserSceneTaskModel and 2 for any other
        // OgeCommonTaskModel.
        bytesIO.put((byte) (task instanceof OgeUserSceneTaskModel ? 1 : 2));
        bytesIO.put(task.getTaskID());
        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x0209, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * Uses the same 40-byte prefix as build0x0209, then the automation id and its enable state
     * fill the remaining 5 bytes.
     */
    public static final byte[] build0x020A(String key, OgeCommonDeviceModel device, OgeAutomationModel an) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 45;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put(an.getAutomationID());
        bytesIO.put(an.isEnable());
        byte[] header = buildDatagram(buildHeader(dataLen, CONTROL_DEVICE_0x020A, 1, 0, 0, ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * Returns the encoded size of a value: 1, 4 or 2 for Byte, Integer or Short; the length of a
     * byte array; or a string's byte count in AppConstant.DEFAULT_CODE_TYPE. Null, any other type,
     * or a string whose encoding is unsupported yields 0, and the unsupported case prints the
     * stack trace first.
     */
    protected static int sizeOf(Object value) {
        int length = 0;
        if (value instanceof Byte) {
            return 1;
        } else if (value instanceof Integer) {
            return 4;
        } else if (value instanceof Short) {
            return 2;
        } else if (value instanceof byte[]) {
            return ((byte[]) value).length;
        } else if (value instanceof String) {
            try {
                return ((String) value).getBytes(AppConstant.DEFAULT_CODE_TYPE).length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return length;
    }

    /**
     * Lays out the prefix (device id, uid, encrypted key, a 2-byte count), then every index as a
     * short, then every value length as a short, then the value bytes back to back. The indexsSize
     * * 4 term covers one index and one length per entry, so the size matches the writes when
     * values has as many entries as indexs.
     */
    public static final byte[] build0x0E01(OgeCommonDeviceModel device, String key, List<Integer> indexs,
                                           List<byte[]> values) {
        for (int i = 0; i < values.size(); i++) {
            L.i(TAG, "VALUES " + i + "=" + Arrays.toString(values.get(i)));
        }

        int valuesSize = 0;
        for (int i = 0; i < values.size(); i++) {
            int length = sizeOf(values.get(i));
            valuesSize += length;
        }
        int indexsSize = indexs.size();
        // The 42 fixed bytes are the device id and uid (4 each), the 32-byte encrypted key and the
        // 2-byte count. Example: 2 indexes with values of 3 and 5 bytes give 42 + 8 + 8 = 58.
        int dataLen = 4 + 4 + 32 + 2 + indexsSize * 4 + valuesSize;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((short) indexsSize);
        for (int i = 0; i < indexs.size(); i++) {
            // The (int) unboxes the Integer before the narrowing, and an index above 32767 wraps
            // to a negative short.
            bytesIO.put((short) (int) indexs.get(i));
        }
        for (int i = 0; i < values.size(); i++) {
            // Each length is narrowed to a short in the same order as the values, so the reader
            // can split the concatenated bytes that follow.
            bytesIO.put((short) values.get(i).length);
        }
        for (int i = 0; i < values.size(); i++) {
            bytesIO.put(values.get(i));
        }
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x0E01, 1, 0, 0,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES), data);
        return header;
    }

    /**
     * Lists only the indexes, with no values: the 42-byte prefix plus 2 bytes per index, so 3
     * indexes give 48.
     */
    public static final byte[] build0x0E02(OgeCommonDeviceModel device, String key, List<Integer> indexs) {
        byte[] val0 = EMPTY_BYTES;
        int indexsSize = indexs.size();
        int dataLen = 4 + 4 + 32 + 2 + indexsSize * 2;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        bytesIO.put((short) indexsSize);
        for (int i = 0; i < indexs.size(); i++) {
            bytesIO.put((short) (int) indexs.get(i));
        }
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x0E02, 1, 0, 0,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);

        return header;
    }

    /**
     * The payload is only the 40-byte prefix of device id, uid and encrypted key, so the command
     * code alone tells the requests apart.
     */
    public static final byte[] build0x0F11(String key, OgeCommonDeviceModel device) {
        byte[] val0 = EMPTY_BYTES;
        int dataLen = 4 + 4 + 32;
        byte[] data = new byte[dataLen];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        bytesIO.put(SeeTimeSmartSDK.getInstance().getUid());
        bytesIO.put(AESUtils.encryptAES(key));
        byte[] header = buildDatagram(buildHeader(dataLen, TCP_0x0F11, 1, 0, 0,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), val0), data);
        return header;
    }

    /**
     * The status query carries only the 4-byte device id and no key. The SDK uid still goes in the
     * header.
     */
    public static final byte[] build0x0301(OgeCommonDeviceModel device) {
        byte[] data = new byte[4];
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.put(device.getDeviceID());
        byte[] header = buildDatagram(buildHeader(4, QUERY_DEVICE_STATUS_0x0301, 1, 0, 0,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4), EMPTY_BYTES), data);
        return header;
    }
}
