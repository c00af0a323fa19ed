/*
 * Static helpers that build the byte packets of a framed binary protocol and encode the fields
 * carried in them. A caller expands group codes into sub-codes with getCodeList, encodes each with
 * getDateByCode, and joins the pieces with creatBody or addCMD. The result is then framed with a
 * header from buildHeader or buildHeader2 and a checksum trailer from buildDatagram. Most field
 * encoders pad or truncate to a fixed width and substitute zero bytes for missing values, so later
 * fields keep their positions. State shared across calls is limited to the static version bytes,
 * the date formatters and the communication key read from SeeTimeSmartSDK; getDateBytes and
 * parseDateFromBytes convert dates to and from an 8-byte BCD form.
 */
package com.dalvevio.data.assembly;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.CrcUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.ScreenUtils;
import com.dalvevio.common.WifiUtils;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;
import com.dalvevio.data.model.Phone;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class AbstractDatagramFactory {
    /**
     * Log tag passed to L by test and by the key getters when phone is null.
     */
    protected static final String TAG = AbstractDatagramFactory.class
            .getSimpleName();
    /**
     * 客户端请求类型 1
     */
    public static final byte REQUEST_TYPE = 1;
    /**
     * 服务器响应类型 2
     */
    public static final byte RESPONSE_TYPE = 2;
    /**
     * 默认编码
     */
    public static final String CODE_TYPE = AppConstant.DEFAULT_CODE_TYPE;
    /**
     * 日期格式
     */
    public static final String DATE_FORMAT = "yyyy:MM:dd:HH:mm:ss:SSS";
    public static final String DATE_FORMAT_1 = "yyyy-MM-dd HH:mm:ss:SSS";
    /**
     * Single formatter shared by getDateBytes(Date), which formats with it, and
     * parseDateFromBytes, which parses with it, so both directions use the same seven
     * colon-separated fields, the last being milliseconds.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat(
            DATE_FORMAT);
    public static final SimpleDateFormat FORMAT1 = new SimpleDateFormat(
            DATE_FORMAT_1);
    /**
     * Frame markers for buildHeader2: bytes 0 and 1 open the header and bytes 2 and 3 close it.
     */
    protected static final byte[] BEGIN_END_CODE = {(byte) 0xfe, (byte) 0xf0,
            (byte) 0xf0, (byte) 0xfe};
    /**
     * Zero-filled placeholder of ProtocolConstants.extendLength bytes, which buildHeader2 writes
     * when no crc16 is given.
     */
    protected static final byte[] EMPTY_BYTES = new byte[ProtocolConstants.extendLength];

    /**
     * 协议版本
     */
    public static final String PROTOC0L_VERSION = "3.05";
    /**
     * Filled by the static block below: the major part 3 and the minor part 5 (parseInt reads "05"
     * as 5) are each narrowed to one byte by ByteUtils.intToBytes.
     */
    public static final byte[] PROTOC0L_VERSION_BYTES = new byte[2];
    static {
        // The dot is escaped because split takes a regular expression, and an unescaped dot would
        // match every character.
        String[] versions = PROTOC0L_VERSION.split("\\.");
        PROTOC0L_VERSION_BYTES[0] = ByteUtils.intToBytes(Integer.parseInt(versions[0]), 1)[0];
        PROTOC0L_VERSION_BYTES[1] = ByteUtils.intToBytes(Integer.parseInt(versions[1]), 1)[0];
    }
    /**
     * 协议版本 2.50
     */
    public static final String PROTOC0L_VERSION2_50 = "2.50";
    /**
     * Encoded the same way as PROTOC0L_VERSION_BYTES, giving parts 2 and 50; buildHeader2 writes
     * these bytes, not the 3.05 ones.
     */
    public static final byte[] PROTOC0L_VERSION_BYTES2_50 = new byte[2];

    static {
        String[] versions = PROTOC0L_VERSION2_50.split("\\.");
        PROTOC0L_VERSION_BYTES2_50[0] = ByteUtils.intToBytes(Integer.parseInt(versions[0]), 1)[0];
        PROTOC0L_VERSION_BYTES2_50[1] = ByteUtils.intToBytes(Integer.parseInt(versions[1]), 1)[0];
    }

    /**
     * serial 2.50 version
     */
    public static final int SERIAL2_50 = 52;
    /**
     * version 3
     */
    public static final Integer VERSION_THREE = 3;


    /**
     * get String Byte Length in the default encoding
     */
    public static final int getStringBytesLength(String str) {
        // Returns 0 for a null or empty string and also when the encoding is unsupported, because
        // the exception is only printed. Otherwise it returns the encoded byte count, which
        // differs from str.length() whenever the encoding uses more than one byte per character.
        int length = 0;
        if (!TextUtils.isEmpty(str)) {
            try {
                byte[] bytes = str.getBytes(AppConstant.DEFAULT_CODE_TYPE);
                return bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return length;
    }


    /**
     * Flattens the parts, in list order, into one array by boxing each byte into an ArrayList. An
     * empty list gives an empty array, and a null element throws NullPointerException; addCMD
     * produces the same concatenation with one arraycopy per part.
     */
    protected static byte[] creatBody(List<byte[]> bodys) {
        ArrayList<Byte> bodysList = new ArrayList<Byte>();
        for (byte[] b : bodys) {
            for (byte b1 : b) {
                bodysList.add(b1);
            }
        }
        byte[] body = new byte[bodysList.size()];
        for (int i = 0; i < bodysList.size(); i++) {
            body[i] = (byte) bodysList.get(i);
        }
        return body;
    }

    /**
     * 添加报文指令, 按顺序拼接所有数组
     */
    public static final byte[] addCMD(byte[]... CMDS) {
        // The first pass sums the lengths so the result is sized exactly, and the second pass
        // copies each part at the running offset pos. For parts of 2, 0 and 3 bytes the result is
        // 5 bytes, with the third part starting at offset 2; a null part throws
        // NullPointerException.
        int length = 0;
        for (int i = 0; i < CMDS.length; i++) {
            length = length + CMDS[i].length;
        }
        byte[] command = new byte[length];
        int pos = 0;
        for (int i = 0; i < CMDS.length; i++) {
            System.arraycopy(CMDS[i], 0, command, pos, CMDS[i].length);
            pos = pos + CMDS[i].length;
        }
        return command;
    }

    /**
     * get Date => int
     */
    public static final int getIntFromDate(Date date) {
        // Converts to whole seconds since the epoch and narrows to int, dropping milliseconds, so
        // 1500 ms gives 1.
        return (int) (date.getTime() / 1000L);
    }

    /**
     * 组装报文头
     *
     * @see ProtocolHeader
     */
    public static final ProtocolHeader buildHeader(int fileType, int task,
                                                   int version, int port, int crcCode, byte[] source,
                                                   byte[] target) {
        // Copies source into a fresh 6-byte array and target into a fresh 10-byte array, so the
        // header does not share the caller's arrays. A null argument gives all zeros and a shorter
        // array leaves its tail zero, while a longer one makes arraycopy throw.
        byte[] sourceArray = new byte[6];
        if (source == null) {
            source = new byte[6];
        }
        System.arraycopy(source, 0, sourceArray, 0, source.length);
        byte[] targetArray = new byte[10];
        if (target == null) {
            target = new byte[10];
        }
        System.arraycopy(target, 0, targetArray, 0, target.length);

        return new ProtocolHeader(fileType, task, version, port, crcCode,
                sourceArray, targetArray);
    }

    /**
     * 组装报文头
     *
     * @see ProtocolHeader
     */
    public static final ProtocolHeader buildHeader(int fileType, int task,
                                                   int version, int port, int crcCode, byte[] source,
                                                   byte[] target, short serial) {
        // Builds the header through the overload above, then stores the given serial on it.
        ProtocolHeader ph = buildHeader(fileType, task, version, port, crcCode,
                source, target);
        ph.setSerial(serial);
        return ph;
    }

    /**
     * 组装报文头 字节数组
     */
    public static final byte[] buildHeader2(
            int bodyLength,
            int headerType,
            long time,
            int serialNumber,
            int reserved,
            int cryptoType,
            int checkType,
            byte[] remoteSrc,
            byte[] crc16) {
        // Each put writes the next field into buffer, which is the array returned, so the order of
        // the put calls is the byte layout and the trailing comments give each field's width.
        byte[] buffer = new byte[ProtocolConstants.headerLength];
        BytesIO b = new BytesIO(buffer, false);
        b.put(BEGIN_END_CODE[0]);//1
        b.put(BEGIN_END_CODE[1]);//1
        // The length field counts the body plus ProtocolConstants.bufferMinLength, not the body
        // alone: a 10-byte body is written as 10 + bufferMinLength, cast to short.
        b.put((short) (bodyLength + ProtocolConstants.bufferMinLength));// 2
        // The version bytes written here are always the 2.50 ones, whatever PROTOC0L_VERSION
        // holds.
        b.put(PROTOC0L_VERSION_BYTES2_50);//2
        b.put((short) headerType);// 2
        // The int cast keeps only the low 32 bits of the given time.
        b.put((int) time);//4

        b.put((short) serialNumber);//2
        b.put((byte) reserved);//1
        b.put((byte) cryptoType);//1
        b.put((short) checkType);//2

        // A null source becomes six zero bytes, so the field still has its full width.
        if (remoteSrc == null) {
            remoteSrc = new byte[6];
        }
        b.put(remoteSrc);//6

        // A 4-byte source is followed by two zero bytes so the field still takes six; callers need
        // to pass 4 or 6 bytes to keep the later fields at their offsets.
        if (remoteSrc.length == 4) {
            b.put(new byte[2]);//预留2字节
        }
        // Writes the current time in seconds as 4 bytes, taken separately from the time parameter
        // written earlier.
        b.put(ByteUtils.longToBytes(System.currentTimeMillis() / 1000L, 4));//4

        // Without crc16, the zero-filled EMPTY_BYTES fills this slot before the two closing marker
        // bytes.
        b.put(crc16 == null ? EMPTY_BYTES : crc16);
        b.put(BEGIN_END_CODE[2]);
        b.put(BEGIN_END_CODE[3]);

        return buffer;
    }

    /**
     * 组装报文
     */
    public static final byte[] buildDatagram(ProtocolHeader header,
                                             byte[] body) {
        // Delegates framing and checksums to NativeApis.assemblyPackage with the SDK's
        // communication key, or 32 zero bytes when none is set. The key getter is called twice, so
        // the null check and the value passed come from separate calls.
        return NativeApis.assemblyPackage(header, body,
                SeeTimeSmartSDK.getInstance().getCommunicationkey() == null ? new byte[32]
                        : SeeTimeSmartSDK.getInstance().getCommunicationkey());
    }


    /**
     * 组装报文
     */
    public static final byte[] buildDatagram(byte[] header, byte[] body) {
        // The result is the header, then the body, then four checksum bytes. The first CRC16
        // covers header and body; the second covers that CRC's two bytes followed by the key, so
        // the trailer depends on the key. A 20-byte header and an 8-byte body give 32 bytes, with
        // the checksums at offsets 28 to 31.
        int length = header.length + body.length + 4;
        byte[] datagram = new byte[length];
        System.arraycopy(header, 0, datagram, 0, header.length);
        System.arraycopy(body, 0, datagram, header.length, body.length);
        short crc16 = CrcUtils.calCrc16(header, body,
                CrcUtils.CRC_FIRST_DATA);
        // Falls back to 32 zero bytes when the SDK holds no communication key, as the native
        // overload above does.
        byte[] key = SeeTimeSmartSDK.getInstance().getCommunicationkey() == null ? new byte[32]
                : SeeTimeSmartSDK.getInstance().getCommunicationkey();
        short crc162 = CrcUtils.calCrc16(ByteUtils.intToBytes(crc16, 2), key, CrcUtils.CRC_FIRST_DATA);
        // The checksums are written from the end backwards: offsets length-4 and length-3 take the
        // unkeyed CRC, and offsets length-2 and length-1 take the keyed CRC. Each is written in
        // the byte order that intToBytes(…, 2) returns.
        datagram[length - 1] = ByteUtils.intToBytes(crc162, 2)[1];
        datagram[length - 2] = ByteUtils.intToBytes(crc162, 2)[0];
        datagram[length - 3] = ByteUtils.intToBytes(crc16, 2)[1];
        datagram[length - 4] = ByteUtils.intToBytes(crc16, 2)[0];
        return datagram;
    }

    /**
     * 组装报文
     */
    public static final byte[] buildDatagram(ProtocolHeader header,
                                             byte[] body, byte[] key) {
        // Same as the ProtocolHeader overload above, but with a key supplied by the caller; null
        // means 32 zero bytes.
        return NativeApis.assemblyPackage(header, body, key == null ? new byte[32]
                : key);
    }

    public static final byte[] buildDatagram(byte[] header,
                                             byte[] body, byte[] key) {
        // Same layout and two-CRC trailer as the two-argument byte-array overload, but the second
        // CRC uses the key given here instead of the SDK's key.
        int length = header.length + body.length + 4;
        byte[] datagram = new byte[length];
        System.arraycopy(header, 0, datagram, 0, header.length);
        System.arraycopy(body, 0, datagram, header.length, body.length);
        short crc16 = CrcUtils.calCrc16(header, body,
                CrcUtils.CRC_FIRST_DATA);
        short crc162 = CrcUtils.calCrc16(ByteUtils.intToBytes(crc16, 2), key == null ? new byte[32]
                : key, CrcUtils.CRC_FIRST_DATA);
        datagram[length - 1] = ByteUtils.intToBytes(crc162, 2)[1];
        datagram[length - 2] = ByteUtils.intToBytes(crc162, 2)[0];
        datagram[length - 3] = ByteUtils.intToBytes(crc16, 2)[1];
        datagram[length - 4] = ByteUtils.intToBytes(crc16, 2)[0];
        return datagram;
    }

    public static void test() {
        // Computes a keyed CRC16 over a fixed two-byte value and the bytes of a fixed MAC string;
        // the result is only logged.
        short crc16 = CrcUtils.calCrc16(ByteUtils.intToBytes(-6522, 2), ByteUtils.getMacBytes("9f:93:a4:a3:fd:57"),
                CrcUtils.CRC_FIRST_DATA);
        L.i(TAG, "A=====" + crc16);

    }

    /**
     * CRC8 校验
     */
    public static int crc8(byte[] bytes) {
        // Bitwise CRC-8 that shifts right, starting from 0 with polynomial 0x8c and no final XOR.
        // Each byte is XORed in, then eight shifts run, XORing in the polynomial whenever the bit
        // shifted out is 1. The & 0xff masks undo sign extension of negative bytes, and an empty
        // array returns 0.
        int crc = 0x00;
        int polynomial = 0x8c;
        int i;
        for (byte b : bytes) {
            crc = (crc ^ b) & 0xff;
            for (i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0)
                    crc = ((crc >> 1) ^ polynomial) & 0xff;
                else
                    crc >>= 1;
            }
        }
        return (crc & 0xff);
    }

    /**
     * 操作系统版本号
     *
     * @return 最长16字节
     */
    public static byte[] getOsVersion() {
        // Copies at most 16 bytes of Build.VERSION.RELEASE into a zeroed 16-byte array, so short
        // versions are zero-padded and longer ones are cut; the returned array is 16 bytes.
        byte[] version = new byte[16];
        String osVersion = Build.VERSION.RELEASE;
        try {
            byte[] b = osVersion.getBytes(CODE_TYPE);
            int length = b.length;
            length = length < 16 ? length : 16;
            for (int i = 0; i < length; i++) {
                version[i] = b[i];
            }
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return version;
    }

    /**
     * 应用名称
     */
    public static byte[] getAppName(Context context) {
        // Ignores context and encodes AppConstant.getShortAppID() without padding, so the length
        // follows the ID. An unsupported encoding yields an empty array.
        byte[] appName = new byte[0];
        try {
            appName = AppConstant.getShortAppID().getBytes(CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Gives the same result as the Context overload above without taking a context.
     */
    public static byte[] getAppName() {
        byte[] appName = new byte[0];
        try {
            appName = AppConstant.getShortAppID().getBytes(CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 应用版本
     *
     * @return 2字节
     */
    public static byte[] getAppVersion(Context context) {
        // Splits versionName at its last dot and parses each side as a byte, returning the low
        // part first: "2.13" gives {13, 2}. A failure stops parsing where it happens and leaves
        // the unparsed bytes 0. "1.2.3" fails on "1.2" and gives {0, 0}, while "2.200" fails on
        // 200 and gives {0, 2}.
        String version;
        byte high = 0;
        byte low = 0;
        try {
            PackageManager manager = context.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getApplicationContext().getPackageName(), 0);

            version = info.versionName;
            high = Byte.parseByte(version.substring(0, version.lastIndexOf(".")));
            low = Byte.parseByte(version.substring(version.lastIndexOf(".") + 1,
                    version.length()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] array = new byte[2];
        array[0] = low;
        array[1] = high;
        return array;
    }

    /**
     * WiFi名称, SSID
     */
    public static byte[] getSsid(Context context) {
        // Returns the SSID zero-padded in a 32-byte array, or 32 zeros when WifiUtils reports no
        // SSID or the encoding is unsupported.
        WifiUtils wifiManager = new WifiUtils(context);
        wifiManager.init();
        if (wifiManager.getSSID() == null) {
            return new byte[32];
        }
        byte[] bssid = null;
        try {
            byte[] b = wifiManager.getSSID().getBytes(CODE_TYPE);
            bssid = new byte[32];
            for (int i = 0; i < b.length; i++) {
                bssid[i] = b[i];
            }
        } catch (UnsupportedEncodingException e) {
            bssid = new byte[32];
            e.printStackTrace();
        }
        return bssid;
    }

    /**
     * WiFi地址, BSSID
     */
    public static byte[] getBssid(Context context) {
        // Parses the BSSID string with ByteUtils.getMacBytes, or returns six zero bytes when
        // WifiUtils has none. getBSSID is called twice, so the null check and the parsed value
        // come from separate calls.
        WifiUtils wifiManager = new WifiUtils(context);
        wifiManager.init();
        if (wifiManager.getBSSID() == null) {
            return new byte[6];
        }
        byte[] bssid = new byte[6];
        String bssidStr = wifiManager.getBSSID();
        return bssidStr != null ? ByteUtils.getMacBytes(bssidStr) : bssid;
    }

    /**
     * 手机IP
     */
    protected static byte[] getIp(Context context) {
        // Reads the address as an int from WifiUtils, converts it to 4 bytes with intToBytes and
        // reverses them, so the result is in the opposite order to intToBytes. A value of 0 skips
        // the conversion and yields four zeros.
        WifiUtils wifiManager = new WifiUtils(context);
        wifiManager.init();
        byte[] array = new byte[4];
        int i = wifiManager.getIPAddress();
        if (i != 0) {
            array = ByteUtils.intToBytes(i, 4);
        }
        byte[] backup = new byte[4];
        for (int j = 0; j < 4; j++) {
            backup[j] = array[3 - j];
        }
        return backup;
    }

    /**
     * Formats with the shared FORMAT, so the string has the seven colon-separated parts that
     * getDateBytes(String) splits on.
     */
    public static byte[] getDateBytes(Date date) {
        return getDateBytes(FORMAT.format(date));
    }

    /**
     * Packs a date into 8 BCD bytes: the year's last two digits, then month, day, hour, minute and
     * second, then the millisecond field split into its first digit and its last two digits. A
     * millisecond field "123" gives 0x01 and 0x23.
     */
    public static byte[] getDateBytes(String date) {
        byte[] dateBytes = new byte[8];
        String[] datePart = date.split(":");
        // parseInt here and below drops leading zeros, and str2Bcd pads odd-length strings back:
        // "05" becomes 5, then "5", then "05", then 0x05.
        int yearStr = Integer.parseInt(datePart[0].substring(2, 4));
        // Needs a millisecond field of at least three characters; "045" gives 0 for byte 6 and 45,
        // packed as 0x45, for byte 7.
        int hSStr = Integer.parseInt(datePart[6].substring(0, 1));
        int lSStr = Integer.parseInt(datePart[6].substring(1, 3));
        for (int i = 0; i < 8; i++) {
            if (i == 0) {
                dateBytes[i] = str2Bcd(yearStr + "")[0];
            } else if (i == 6) {
                dateBytes[i] = str2Bcd(hSStr + "")[0];
            } else if (i == 7) {
                dateBytes[i] = str2Bcd(lSStr + "")[0];
            } else {
                // Indices 1 to 5 use the month, day, hour, minute and second text directly; a
                // two-digit field such as "59" becomes the single byte 0x59.
                dateBytes[i] = str2Bcd(datePart[i])[0];
            }
        }
        return dateBytes;
    }

    /**
     * 字符串
     */
    public static byte[] getStringBytes(String text, int length) {
        // Returns exactly length bytes: the encoded text cut to length, or zero-padded when
        // shorter. An encoding error, or a null text caught as Exception, leaves all zeros.
        byte[] file = new byte[length];
        try {
            byte[] b = text.getBytes(CODE_TYPE);
            int len = b.length < length ? b.length : length;
            for (int i = 0; i < len; i++) {
                file[i] = b[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 取所有子值
     */
    protected static ArrayList<Integer> getCodeList(ArrayList<Integer> type) {
        // Expands each group code into its sub-codes, group+1 up to the loop bound, and passes any
        // other code through unchanged: 256 yields 257 to 270 and 1536 yields 1537 to 1540. The
        // group codes themselves are dropped, duplicates in the input give duplicates in the
        // output, and every sub-code produced here has a case in getDateByCode.
        ArrayList<Integer> data = new ArrayList<Integer>();
        for (Integer integer : type) {
            switch (integer) {
                case 256:
                    for (int i = 1; i < 15; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 512:
                    for (int i = 1; i < 4; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 768:
                    for (int i = 1; i < 4; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 1024:
                    for (int i = 1; i < 6; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 1280:
                    for (int i = 1; i < 3; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 1536:
                    for (int i = 1; i < 5; i++) {
                        data.add(integer + i);
                    }
                    break;
                case 1792:
                    for (int i = 1; i < 4; i++) {
                        data.add(integer + i);
                    }
                    break;
                default:
                    data.add(integer);
            }
        }
        return data;
    }

    /**
     * 封装
     */
    public static byte[] getDateByCode(int code, Activity activity, Phone phone) {
        // Maps one sub-code to its encoded value, reading device state through activity and
        // account state through phone; any code without a case, a group code included, gives an
        // empty array. Codes that read phone need it non-null, except 1793 to 1795, which return
        // 32 zeros for a null phone.
        switch (code) {
            case 257:
                return new byte[]{1, 0};
            case 258:
                return getOsVersion();
            case 259:
                // Encodes VERSION_THREE, that is 3, in two bytes.
                return ByteUtils.intToBytes(VERSION_THREE, 2);
            case 260:
                return getAppName(activity);
            case 261:
                return getAppVersion(activity);
            case 262: {
                // Reverses the six bytes from getPhoneMac, so that method must return at least six
                // bytes.
                byte[] datas = getPhoneMac(activity);
                byte[] datas2 = new byte[6];
                for (int i = 0; i < 6; i++) {
                    datas2[i] = datas[6 - i - 1];
                }
                return datas2;
            }
            case 263:
                return getPhoneNum(activity);
            case 264:
                return getAccount(phone);
            case 265:
                return getEmail(phone);
            case 266:
                return getPassword(phone);
            case 267:
                return ByteUtils.longToBytes(phone.getUid(), 8);
            case 268:
                // Code 268 always yields 32 zero bytes.
                return new byte[32];
            case 269:
                return ByteUtils.intToBytes(ScreenUtils.getScreenWidth(activity),
                        2);
            case 270:
                return ByteUtils.intToBytes(ScreenUtils.getScreenHeight(activity),
                        2);
            case 1537:
                return getSsid(activity);
            case 1538:
                return getBssid(activity);
            case 1539:
                return getRoutePassword(activity);
            case 1540:
                return getRouteSecurityMode(activity);
            case 1793:
                return getGlobalKey(phone);
            case 1794:
                return getCommunicationKey(phone);
            case 1795:
                return getUsingKey(phone);
            case 1281:
            case 1282:
            case 513:
            case 514:
            case 515:
            case 769:
            case 770:
            case 771:
            case 1025:
            case 1026:
            case 1027:
                // Server address codes go to getServiceInfoByCode, and an encoding failure there
                // becomes an empty array instead of an exception.
                try {
                    return getServiceInfoByCode(phone, code);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return new byte[0];
                }
            case 1028:
                // The getHeartRound and getTimeout values are narrowed to int and then written as
                // two bytes.
                return ByteUtils.intToBytes((int) phone.getHeartRound(),
                        2);
            case 1029:
                return ByteUtils.intToBytes((int) phone.getTimeout(),
                        2);
        }
        return new byte[0];
    }

    protected static byte[] getServiceInfoByCode(
            Phone phone,
            int code)
            throws UnsupportedEncodingException {
        // Domain codes return the domain zero-padded to 32 bytes, or 32 zeros when it is null;
        // port and type codes return two bytes; code 1025 returns four reversed address bytes.
        // byteMac and strToIp are created on each call, so every result is a new array.
        byte[] byteMac = new byte[32];
        byte[] strToIp = new byte[4];
        byte[] datas = null;
        switch (code) {
            case 513: {
                // gateway
                String gatewayDomain = phone.getGatewaySevice().getIp();
                if (gatewayDomain == null) {
                    return new byte[32];
                } else {
                    // 域名
                    datas = gatewayDomain.getBytes(CODE_TYPE);
                }

                // The copy is sized by the encoded domain, not by byteMac, so the domain has to
                // fit in 32 bytes.
                for (int i = 0; i < datas.length; i++) {
                    byteMac[i] = datas[i];
                }
                return byteMac;
            }
            case 514:
                // gateway
                return ByteUtils.intToBytes(phone.getGatewaySevice().getPort(),
                        2);
            case 515:
                // gateway
                return ByteUtils.intToBytes(
                        phone.getGatewaySevice().getCommunicationType(), 2);
            case 769: {
                // standby gateway
                String standbyDomain = phone.getStandbyGatewaySevice().getIp();
                if (standbyDomain == null) {
                    return new byte[32];
                } else {
                    // 域名
                    datas = standbyDomain.getBytes(CODE_TYPE);
                }

                for (int i = 0; i < datas.length; i++) {
                    byteMac[i] = datas[i];
                }
                return byteMac;
            }
            case 770:
                // standby gateway
                return ByteUtils.intToBytes(phone.getStandbyGatewaySevice()
                        .getPort(), 2);
            case 771:
                // standby gateway
                return ByteUtils.intToBytes(phone.getStandbyGatewaySevice()
                        .getCommunicationType(), 2);
            case 1025:
                // ddns
                datas = getIpBytes(phone.getSevice().getIp());
                for (int i = 0; i < datas.length; i++) {
                    strToIp[i] = datas[i];
                }
                return strToIp;
            case 1026:
                // ddns
                return ByteUtils.intToBytes(phone.getSevice().getPort(), 2);
            case 1027:
                // ddns
                return ByteUtils.intToBytes(phone.getSevice()
                        .getCommunicationType(), 2);
            case 1281: {
                // web
                String webDomain = phone.getWebSevice().getIp();
                if (webDomain == null) {
                    return new byte[32];
                } else {
                    // 域名
                    datas = webDomain.getBytes(CODE_TYPE);
                }

                for (int i = 0; i < datas.length; i++) {
                    byteMac[i] = datas[i];
                }
                return byteMac;
            }
            case 1282:
                // web
                return ByteUtils.intToBytes(phone.getWebSevice().getPort(),
                        2);
        }
        return new byte[0];
    }


    /**
     * @param ip like 192.168.2.16
     * @return the address bytes in reverse order
     */
    public static byte[] getIpBytes(String ip) {
        if (ip == null) {
            return null;
        }
        String[] ips = ip.split("\\.");
        byte[] ipBytes = new byte[ips.length];
        for (int i = 0; i < ips.length; i++) {
            ipBytes[i] = (byte) Integer.parseInt(ips[i]);
        }
        byte[] strToIp = new byte[ipBytes.length];
        for (int i = 0; i < strToIp.length; i++) {
            strToIp[i] = ipBytes[ipBytes.length - 1 - i];
        }
        return strToIp;
    }

    /**
     * A null phone logs an error and yields 32 zeros; otherwise whatever Phone.getUsingKey holds
     * is returned without a length check.
     */
    protected static byte[] getUsingKey(Phone phone) {
        if (phone == null) {
            L.e(TAG, "getUsingKey 时 phone 为null");
            return new byte[32];
        }
        return phone.getUsingKey();
    }

    /**
     * 手机MAC 地址
     */
    protected static byte[] getPhoneMac(Activity activity) {
        // Parses the MAC string from WifiUtils with ByteUtils.getMacBytes; no MAC gives six zero
        // bytes.
        WifiUtils wifiManager = new WifiUtils(activity);
        wifiManager.init();
        String macAddress = wifiManager.getMacAddress();
        byte[] mac = new byte[6];
        return macAddress != null ? ByteUtils.getMacBytes(macAddress) : mac;
    }

    /**
     * 手机号码
     */
    protected static byte[] getPhoneNum(Activity activity) {
        // Zero-pads the line number into 16 bytes, and a null number gives 16 zeros. The copy is
        // bounded only by the number's length, so the number has to fit in 16 encoded bytes.
        byte[] phoneNumberStr = new byte[16];
        TelephonyManager telephonyManager = (TelephonyManager) activity
                .getSystemService(activity.TELEPHONY_SERVICE);
        String phoneNumber = telephonyManager.getLine1Number();
        if (phoneNumber == null) {
            return new byte[16];
        }
        try {
            byte[] b = phoneNumber.getBytes(CODE_TYPE);
            for (int i = 0; i < b.length; i++) {
                phoneNumberStr[i] = b[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return phoneNumberStr;
    }

    /**
     * Encodes the account into a fixed 16-byte field, cutting longer values and zero-padding
     * shorter ones. A null account gives 16 zeros, while a null phone throws.
     */
    protected static byte[] getAccount(Phone phone) {
        if (phone.getAccount() == null) {
            return new byte[16];
        }
        byte[] array = new byte[16];
        try {
            byte[] b = phone.getAccount().getBytes(CODE_TYPE);
            for (int i = 0; i < b.length && i < array.length; i++) {
                array[i] = b[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Uses the same 16-byte cut-and-pad encoding as getAccount, applied to the password.
     */
    protected static byte[] getPassword(Phone phone) {
        if (phone.getPassword() == null) {
            return new byte[16];
        }
        byte[] array = new byte[16];
        try {
            byte[] b = phone.getPassword().getBytes(CODE_TYPE);
            for (int i = 0; i < b.length && i < array.length; i++) {
                array[i] = b[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Uses the same cut-and-pad encoding as getAccount, with a 32-byte field for the email.
     */
    protected static byte[] getEmail(Phone phone) {
        if (phone.getEmail() == null) {
            return new byte[32];
        }
        byte[] array = new byte[32];
        try {
            byte[] b = phone.getEmail().getBytes(CODE_TYPE);
            for (int i = 0; i < b.length && i < array.length; i++) {
                array[i] = b[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * 此时应用通信授权码是指全局授权码
     */
    protected static byte[] getGlobalKey(Phone phone) {

        // A null phone logs an error and yields 32 zeros, so the field keeps its width; otherwise
        // Phone.getGlobalKey is returned as is.
        if (phone == null) {
            L.e(TAG, "getGlobalKey 时 phone 为null");
            return new byte[32];
        }

        return phone.getGlobalKey();
    }

    protected static byte[] getCommunicationKey(Phone phone) {

        // Handles null the same way as getGlobalKey, returning Phone.getCommunicationKey
        // otherwise.
        if (phone == null) {
            L.e(TAG, "getCommunicationKey 时 phone 为null");
            return new byte[32];
        }

        return phone.getCommunicationKey();
    }

    /**
     * Packs each pair of characters into one byte, with the first character in the high nibble. An
     * odd-length string gets a leading '0', so "5" becomes 0x05 and "123" becomes 0x01 0x23;
     * letters map to 10 and up, so "ab" gives 0xAB.
     */
    public static byte[] str2Bcd(String asc) {
        int len = asc.length();
        int mod = len % 2;

        if (mod != 0) {
            asc = "0" + asc;
            len = asc.length();
        }

        byte abt[] = new byte[len];
        // For an empty string len stays 0 and an empty array is returned.
        if (len >= 2) {
            len = len / 2;
        }

        byte bbt[] = new byte[len];
        // getBytes uses the platform default charset; the pair indexing below relies on digits and
        // letters taking one byte each.
        abt = asc.getBytes();
        int j, k;

        for (int p = 0; p < asc.length() / 2; p++) {
            if ((abt[2 * p] >= '0') && (abt[2 * p] <= '9')) {
                j = abt[2 * p] - '0';
            } else if ((abt[2 * p] >= 'a') && (abt[2 * p] <= 'z')) {
                j = abt[2 * p] - 'a' + 0x0a;
            } else {
                // A character that is neither a digit nor a lowercase letter is read through the
                // 'A' offset, as if uppercase.
                j = abt[2 * p] - 'A' + 0x0a;
            }

            if ((abt[2 * p + 1] >= '0') && (abt[2 * p + 1] <= '9')) {
                k = abt[2 * p + 1] - '0';
            } else if ((abt[2 * p + 1] >= 'a') && (abt[2 * p + 1] <= 'z')) {
                k = abt[2 * p + 1] - 'a' + 0x0a;
            } else {
                k = abt[2 * p + 1] - 'A' + 0x0a;
            }

            // Puts j in the high nibble and k in the low nibble, then narrows the sum to a byte.
            int a = (j << 4) + k;
            byte b = (byte) a;
            bbt[p] = b;
        }
        return bbt;
    }

    /**
     * Reverses getDateBytes by printing each BCD byte as hex, which reads as its decimal digits.
     * It prefixes "20" to the year and ends each of the first six fields with a colon. Byte 6 is
     * printed unpadded and byte 7 padded to two digits, so 0x01 0x23 rebuilds the milliseconds
     * "123"; anything but exactly 8 bytes yields an empty string.
     */
    public static String parseDateStringFromBytes(byte[] bytes) {
        if (bytes == null || bytes.length != 8) {
            return "";
        }
        StringBuffer date = new StringBuffer();
        date.append("20");
        for (int i = 0; i < bytes.length; i++) {
            if (i == 6) {
                date.append(Integer.toHexString(bytes[i] & 0xff));
            } else if (i == 7) {
                if ((bytes[i] & 0xff) < 0x10) {
                    date.append("0");
                }
                date.append(Integer.toHexString(bytes[i] & 0xff));
            } else {
                if ((bytes[i] & 0xff) < 0x10) {
                    date.append("0");
                }
                date.append(Integer.toHexString(bytes[i] & 0xff)).append(":");
            }
        }
        return date.toString();
    }

    /**
     * Parses the rebuilt string with the shared FORMAT. A parse failure, including on the empty
     * string returned for bad input, gives the current time instead of null.
     */
    public static Date parseDateFromBytes(byte[] bytes) {
        String dateStr = parseDateStringFromBytes(bytes);
        Date d = null;
        try {
            d = FORMAT.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d == null ? new Date() : d;
    }

    /**
     * Returns 32 zero bytes whatever the activity.
     */
    protected static byte[] getRoutePassword(Activity activity) {
        return new byte[32];
    }

    /**
     * Returns two zero bytes whatever the activity.
     */
    protected static byte[] getRouteSecurityMode(Activity activity) {
        return new byte[2];
    }

}
