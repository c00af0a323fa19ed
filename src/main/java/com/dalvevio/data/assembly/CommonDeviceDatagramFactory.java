/*
 * Builds the request datagrams that every device type accepts, as byte arrays ready to send. Each
 * public builder sizes a body array to its layout and fills it field by field, in wire order,
 * through a BytesIO writer. It then either puts a header in front with buildHeader and
 * buildDatagram, or hands the body to buildDatagram2_50, which encrypts it first. The user ID is
 * read from the SeeTimeSmartSDK singleton on every call, so a datagram always reflects the user
 * logged in at the moment it is built. Two private helpers hold the body layouts that several
 * commands share.
 */
package com.dalvevio.data.assembly;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.AESPaddingUtils;
import com.dalvevio.common.AESUtils;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;

import java.util.Arrays;
import java.util.List;

/**
 * 所有设备共用的报文: 设备登录(0x00A1/0x00A6)、配网(0x00A2/0x00B2/0x00A9, 0x00A7/0x00B7)、
 * 工作模式(0x00A4/0x00A5)、改名(0x0202)、场景(0x0209)、自动化(0x020A)、状态查询(0x0301)、
 * 自定义参数(0x0E01/0x0E02)、恢复出厂(0x0F11)和固件升级(0x0F03/0x0F04).
 * v3 报文的关联ID为用户ID; 2.50 报文(_2_50, _250)按 LightDeviceDatagramFactory.build0x0401_2_50
 * 组装: 明文密码, 整个数据域 AESPaddingUtils 加密, 关联ID为设备ID.
 */
public class CommonDeviceDatagramFactory extends AbstractDatagramFactory {

    /**
     * 设备登录: 重置版本(2) 用户ID(4) 认证码(32) 用户类型(1), 关联ID为设备ID
     */
    public static final byte[] build0x00A1(int deviceID, int resetVersion, byte[] authentication, int userType) {
        // 39 bytes is the sum of the field widths 2 + 4 + 32 + 1, so authentication is expected to
        // be exactly 32 bytes. The writes below must keep this order, since each field's offset
        // comes from the widths before it.
        byte[] body = new byte[39];
        BytesIO writer = new BytesIO(body);
        writer.put((short) resetVersion);
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(authentication);
        writer.put((byte) userType);

        // The body has no device ID field, so the deviceID passed to the header is the only place
        // this datagram names its target.
        ProtocolHeader header = buildHeader(body.length,
                0x00A1,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(deviceID, 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 2.50设备登录: 重置版本(2) 用户ID(4) 设备密码(32)
     */
    public static final byte[] build0x00A1_250(int deviceID, int resetVersion, String password) {
        // 38 = 2 + 4 + 32, which leaves the 32-byte password field last in the body.
        byte[] body = new byte[38];
        BytesIO writer = new BytesIO(body);
        writer.put((short) resetVersion);
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(password, 32);
        // The deviceID goes only into the 2.50 header; the body carries the user ID.
        return buildDatagram2_50(0x00A1, deviceID, body);
    }

    /**
     * AP配网: 用户ID(4) 管理员密码(32,加密) 普通密码(32,加密) SSID(32) 路由器密码(32,加密) 标志(1)
     */
    public static final byte[] build0x00A2(String adminPassword, String normalPassword, String ssid, String routerPassword, boolean flag) {
        return buildConfigDatagram(0x00A2, adminPassword, normalPassword, ssid, routerPassword, flag);
    }

    /**
     * 同0x00A2, 用于"com.tata.super"
     */
    public static final byte[] build0x00B2(String adminPassword, String normalPassword, String ssid, String routerPassword, boolean flag) {
        return buildConfigDatagram(0x00B2, adminPassword, normalPassword, ssid, routerPassword, flag);
    }

    /**
     * 蓝牙配网, 数据域同0x00A2
     */
    public static final byte[] build0x00A9(String adminPassword, String normalPassword, String ssid, String routerPassword, boolean alwaysMesh) {
        return buildConfigDatagram(0x00A9, adminPassword, normalPassword, ssid, routerPassword, alwaysMesh);
    }

    /**
     * Shared by 0x00A2, 0x00B2 and 0x00A9, whose datagrams differ only in the command word. The
     * flag becomes the last byte: 1 for true, 0 for false.
     */
    private static byte[] buildConfigDatagram(int cmd, String adminPassword, String normalPassword, String ssid, String routerPassword, boolean flag) {
        // 4 + 32 + 32 + 32 + 32 + 1 = 133
        byte[] body = new byte[133];
        BytesIO writer = new BytesIO(body);
        // The write order fixes the offsets: user ID at 0, admin password at 4, normal password at
        // 36, SSID at 68, router password at 100 and the flag at 132. The 133-byte size assumes
        // that each encryptAES result fills exactly its 32-byte field.
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(adminPassword));
        writer.put(AESUtils.encryptAES(normalPassword));
        writer.put(ssid, 32);
        writer.put(AESUtils.encryptAES(routerPassword));
        writer.put((byte) (flag ? 1 : 0));

        ProtocolHeader header = buildHeader(body.length,
                cmd,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 写入工作模式: 用户ID(4) 密码(32,加密) 模式(1) 三个长度(各1) 然后按长度写入三个值
     * (value0 加密32, value1 最多32字节, value2 加密32; 空值长度为0)
     */
    public static final byte[] build0x00A4(String key, int type, String value0, String value1, String value2) {
        // An empty value0 or value2 is left out of the body entirely and its length byte is 0. A
        // non-empty one always takes a 32-byte encrypted field, whatever the length of its text.
        int valAesLength = value0.length() == 0 ? 0 : 32;
        // value1 goes in as plain text and is capped at 32 bytes by its getStringBytesLength
        // count. A 40-byte remark is cut to 32, and its length byte says 32.
        int remarkLength = getStringBytesLength(value1) > 32 ? 32 : getStringBytesLength(value1);
        int valueLength = value2.length() == 0 ? 0 : 32;

        // 40 = 4 (user ID) + 32 (encrypted key) + 1 (mode) + 3 (length bytes). For example, value0
        // "a", a 3-byte value1 and an empty value2 give 40 + 32 + 3 + 0 = 75.
        byte[] body = new byte[40 + valAesLength + remarkLength + valueLength];
        BytesIO writer = new BytesIO(body);
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        writer.put((byte) type);
        writer.put((byte) valAesLength);
        writer.put((byte) remarkLength);
        writer.put((byte) valueLength);
        // The values follow the length bytes in the same order, each starting where the previous
        // one ends. In the example above, value0 takes offsets 40 to 71 and value1 starts at 72.
        if (valAesLength != 0) {
            writer.put(AESUtils.encryptAES(value0));
        }
        if (remarkLength != 0) {
            writer.put(value1, remarkLength);
        }
        if (valueLength != 0) {
            writer.put(AESUtils.encryptAES(value2), valueLength);
        }

        ProtocolHeader header = buildHeader(body.length,
                0x00A4,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 查询工作模式: 用户ID(4)
     */
    public static final byte[] build0x00A5() {
        return buildUidDatagram(0x00A5);
    }

    /**
     * 登录前获取随机数: 用户ID(4), 回复的数据域前32字节用于0x00A1的认证码
     */
    public static final byte[] build0x00A6() {
        return buildUidDatagram(0x00A6);
    }

    /**
     * 获取设备密码: 用户ID(4)
     */
    public static final byte[] build0x00A7() {
        return buildUidDatagram(0x00A7);
    }

    /**
     * 同0x00A7, 用于"com.tata.super"
     */
    public static final byte[] build0x00B7() {
        return buildUidDatagram(0x00B7);
    }

    /**
     * Builds the body of 0x00A5, 0x00A6, 0x00A7 and 0x00B7, which is only the current user ID; the
     * same ID also serves as the header's related ID.
     */
    private static byte[] buildUidDatagram(int cmd) {
        byte[] body = new byte[4];
        BytesIO writer = new BytesIO(body);
        writer.put(SeeTimeSmartSDK.getInstance().getUid());

        ProtocolHeader header = buildHeader(body.length,
                cmd,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 修改设备名称: 设备ID(4) 用户ID(4) 密码(32,加密) 名称(32)
     */
    public static final byte[] build0x0202(String key, OgeCommonDeviceModel device) {
        // 72 = 4 + 4 + 32 + 32: device ID, user ID, encrypted key and name.
        byte[] body = new byte[72];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        L.i(TAG, "build0x0202=" + device.getDeviceName());
        writer.put(device.getDeviceName(), 32);

        ProtocolHeader header = buildHeader(body.length,
                0x0202,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 2.50修改设备名称: 设备ID(4) 用户ID(4) 密码(32) 名称(32)
     */
    public static final byte[] build0x0202_250(String key, OgeCommonDeviceModel device) {
        // Same 72-byte layout and field offsets as build0x0202; only the content of the key field
        // and the framing differ.
        byte[] body = new byte[72];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(key, 32);
        writer.put(device.getDeviceName(), 32);
        return buildDatagram2_50(0x0202, device.getDeviceID(), body);
    }

    /**
     * 下发场景: 设备ID(4) 用户ID(4) 密码(32,加密) 任务类型(1, 场景1 其他2) 任务ID(4)
     */
    public static final byte[] build0x0209(String key, OgeCommonDeviceModel device, OgeCommonTaskModel task) {
        // 45 = 4 + 4 + 32 + 1 + 4.
        byte[] body = new byte[45];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        // Only an OgeUserSceneTaskModel is sent as type 1; every other task class is sent as 2.
        writer.put((byte) (task instanceof OgeUserSceneTaskModel ? 1 : 2));
        writer.put(task.getTaskID());

        ProtocolHeader header = buildHeader(body.length,
                0x0209,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 启用或停用自动化: 设备ID(4) 用户ID(4) 密码(32,加密) 自动化ID(4) 是否启用(1)
     */
    public static final byte[] build0x020A(String key, OgeCommonDeviceModel device, OgeAutomationModel automation) {
        // 45 = 4 + 4 + 32 + 4 + 1. This is the same size as 0x0209, but the 4-byte ID comes before
        // the single-byte field here.
        byte[] body = new byte[45];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        writer.put(automation.getAutomationID());
        // The enable flag is the single last byte of the body.
        writer.put(automation.isEnable());

        ProtocolHeader header = buildHeader(body.length,
                0x020A,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 查询单个设备状态: 设备ID(4)
     */
    public static final byte[] build0x0301(OgeCommonDeviceModel device) {
        // A status query sends no key: the body is the device ID alone, while the header still
        // carries the user ID.
        byte[] body = new byte[4];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());

        ProtocolHeader header = buildHeader(body.length,
                0x0301,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 2.50查询单个设备状态: 设备ID(4)
     */
    public static final byte[] build0x0301_2_50(OgeCommonDeviceModel device) {
        // Same 4-byte body as build0x0301. With the 2.50 framing, the device ID appears both in
        // the body and as the header's related ID.
        byte[] body = new byte[4];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        return buildDatagram2_50(0x0301, device.getDeviceID(), body);
    }

    /**
     * 写自定义参数: 设备ID(4) 用户ID(4) 密码(32,加密) 个数(2) 参数ID(各2) 长度(各2) 参数值
     */
    public static final byte[] build0x0E01(OgeCommonDeviceModel device, String key, List<Integer> indexs,
                                           List<byte[]> values) {
        // The byte lengths of the values are summed first, because the body must be sized before
        // anything is written.
        int valuesSize = 0;
        for (int i = 0; i < values.size(); i++) {
            L.i(TAG, "VALUES " + i + "=" + Arrays.toString(values.get(i)));
            valuesSize += values.get(i).length;
        }
        // The size is 42 fixed bytes (4 + 4 + 32 + 2), plus 4 per index for its 2-byte ID and the
        // 2-byte length of the matching value, plus the value bytes. This counts on indexs and
        // values being parallel lists of the same size. For example, two parameters of 1 and 4
        // bytes give 42 + 8 + 5 = 55.
        byte[] body = new byte[4 + 4 + 32 + 2 + indexs.size() * 4 + valuesSize];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        // The count and each ID are cast to short, so only their low 16 bits are written.
        writer.put((short) indexs.size());
        for (int i = 0; i < indexs.size(); i++) {
            writer.put((short) (int) indexs.get(i));
        }
        // Fields are grouped by kind: all IDs, then all lengths, then all values. The i-th length
        // and the i-th value belong to the i-th ID.
        for (int i = 0; i < values.size(); i++) {
            writer.put((short) values.get(i).length);
        }
        for (int i = 0; i < values.size(); i++) {
            writer.put(values.get(i));
        }

        ProtocolHeader header = buildHeader(body.length,
                0x0E01,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 读自定义参数: 设备ID(4) 用户ID(4) 密码(32,加密) 个数(2) 参数ID(各2)
     */
    public static final byte[] build0x0E02(OgeCommonDeviceModel device, String key, List<Integer> indexs) {
        // 42 fixed bytes plus 2 per parameter ID, so three IDs give 48.
        byte[] body = new byte[4 + 4 + 32 + 2 + indexs.size() * 2];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));
        writer.put((short) indexs.size());
        for (int i = 0; i < indexs.size(); i++) {
            writer.put((short) (int) indexs.get(i));
        }

        ProtocolHeader header = buildHeader(body.length,
                0x0E02,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 恢复出厂: 设备ID(4) 用户ID(4) 密码(32,加密)
     */
    public static final byte[] build0x0F11(String key, OgeCommonDeviceModel device) {
        // 40 = 4 + 4 + 32: device ID, user ID and encrypted key.
        byte[] body = new byte[40];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(AESUtils.encryptAES(key));

        ProtocolHeader header = buildHeader(body.length,
                0x0F11,
                0x01,
                0x00,
                0x00,
                ByteUtils.intToBytes(SeeTimeSmartSDK.getInstance().getUid(), 4),
                EMPTY_BYTES);
        return buildDatagram(header, body);
    }

    /**
     * 2.50恢复出厂: 设备ID(4) 用户ID(4) 密码(32)
     */
    public static final byte[] build0x0F11_2_50(String key, OgeCommonDeviceModel device) {
        // Same 40-byte layout as build0x0F11, with the key written as text.
        byte[] body = new byte[40];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(key, 32);
        return buildDatagram2_50(0x0F11, device.getDeviceID(), body);
    }

    /**
     * 2.50固件升级: 设备ID(4) 用户ID(4) 服务器地址(32) 端口(2) 固件版本(32)
     */
    public static final byte[] build0x0F03_2_50(OgeCommonDeviceModel device, String host, int port, String version) {
        // 74 = 4 + 4 + 32 + 2 + 32.
        byte[] body = new byte[74];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(host, 32);
        // The port is narrowed to two bytes. 65535 keeps its bit pattern as (short) -1, and values
        // above 65535 lose their upper bits.
        writer.put((short) port);
        writer.put(version, 32);
        return buildDatagram2_50(0x0F03, device.getDeviceID(), body);
    }

    /**
     * 2.50 S201固件升级: 设备ID(4) 用户ID(4) 服务器地址(32) 端口(2) 固件版本(32) 设备型号(32)
     */
    public static final byte[] build0x0F04_2_50(OgeCommonDeviceModel device, String host, int port, String version, String deviceType) {
        // 106 = 74 + 32: the same fields as build0x0F03_2_50, followed by the 32-byte device type.
        byte[] body = new byte[106];
        BytesIO writer = new BytesIO(body);
        writer.put(device.getDeviceID());
        writer.put(SeeTimeSmartSDK.getInstance().getUid());
        writer.put(host, 32);
        writer.put((short) port);
        writer.put(version, 32);
        writer.put(deviceType, 32);
        return buildDatagram2_50(0x0F04, device.getDeviceID(), body);
    }

    /**
     * 2.50报文: 数据域整体加密, 头部长度取加密后的长度; 会话为SDK的会话ID, 序号固定0x34,
     * 控制属性1(加密), 关联ID为设备ID
     */
    private static byte[] buildDatagram2_50(int cmd, int deviceID, byte[] body) {
        // The header length is taken from encodeBody rather than body, because the encoded data
        // can be longer than the plain body.
        byte[] encodeBody = AESPaddingUtils.encode(body);
        // buildHeader2 returns raw header bytes, not a ProtocolHeader. The session ID is read from
        // the SDK each time a 2.50 datagram is built.
        byte[] header = buildHeader2(encodeBody.length,
                cmd,
                SeeTimeSmartSDK.getInstance().getSessionId(),
                SERIAL2_50,
                0x01,
                0x00,
                0x01,
                ByteUtils.intToBytes(deviceID, 4),
                EMPTY_BYTES);
        // Only the encrypted body is passed on; the plain body never leaves this method.
        return buildDatagram(header, encodeBody);
    }
}
