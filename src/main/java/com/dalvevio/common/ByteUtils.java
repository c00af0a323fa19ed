package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 字节工具类。All multi-byte values are little-endian (low byte first), as the frame's length field
 * is read.
 */
public class ByteUtils {

    /**
     * The low length bytes of value, low byte first, e.g. 0x1234 with length 2 gives {0x34, 0x12}.
     * Lengths above 4 carry the sign, as a long would.
     */
    public static byte[] intToBytes(int value, int length) {
        // The int is sign-extended to long, so -1 with length 6 gives six 0xff bytes.
        return longToBytes(value, length);
    }

    /**
     * The low length bytes of value, low byte first.
     */
    public static byte[] longToBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Java masks a long shift count to 6 bits, so past the eighth byte the shift would
            // wrap around. Those bytes take the sign instead, e.g. -1 with length 10 gives ten
            // 0xff.
            bytes[i] = i < 8 ? (byte) (value >> (8 * i)) : (byte) (value >> 63);
        }
        return bytes;
    }

    /**
     * Reads up to the first 4 bytes, low byte first; a shorter array is zero-extended, so {0x34, 0x12}
     * gives 0x1234.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        int length = Math.min(bytes.length, 4);
        for (int i = 0; i < length; i++) {
            // The 0xff mask keeps a negative byte's sign bits out of the higher bytes, so {0xff,
            // 0x01} gives 0x1ff, not -1.
            value |= (bytes[i] & 0xff) << (8 * i);
        }
        return value;
    }

    /**
     * Reads up to the first 8 bytes, low byte first; a shorter array is zero-extended.
     */
    public static long bytesToLong(byte[] bytes) {
        long value = 0;
        int length = Math.min(bytes.length, 8);
        for (int i = 0; i < length; i++) {
            // 0xffL makes this a long shift; with an int mask, shifts of 32 and more would wrap.
            value |= (bytes[i] & 0xffL) << (8 * i);
        }
        return value;
    }

    /**
     * The first 2 bytes as a short, low byte first.
     */
    public static short byteToShort(byte[] bytes) {
        // The array needs at least 2 bytes, or the index throws.
        return (short) ((bytes[0] & 0xff) | (bytes[1] & 0xff) << 8);
    }

    public static byte[] shortToByte(short value) {
        return intToBytes(value, 2);
    }

    /**
     * Each byte as two lower-case hex digits followed by a space, e.g. {10, -1} gives "0a ff ".
     */
    public static String get16FromBytes(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            int v = b & 0xff;
            // Integer.toHexString drops the leading zero, so 0x0a would print as "a" without this.
            if (v < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v)).append(' ');
        }
        return sb.toString();
    }

    /**
     * The first 6 bytes as "aa:bb:cc:dd:ee:ff" (lower case), or null for null or fewer than 6 bytes.
     */
    public static String getMacString(byte[] mac) {
        if (mac == null || mac.length < 6) {
            return null;
        }
        StringBuilder sb = new StringBuilder(17);
        for (int i = 0; i < 6; i++) {
            if (i > 0) {
                sb.append(':');
            }
            int v = mac[i] & 0xff;
            if (v < 0x10) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /**
     * "aa:bb:cc:dd:ee:ff" (':' or '-' between the parts) to 6 bytes, or null when the text is null or
     * not 6 hex parts.
     */
    public static byte[] getMacBytes(String mac) {
        if (mac == null) {
            return null;
        }
        // Both ':' and '-' separate parts, so "aa-bb-cc-dd-ee-ff" is accepted too.
        String[] parts = mac.trim().split("[:-]");
        if (parts.length != 6) {
            return null;
        }
        byte[] bytes = new byte[6];
        try {
            for (int i = 0; i < 6; i++) {
                int v = Integer.parseInt(parts[i], 16);
                // parseInt accepts a sign, so "-1" parses. This check rejects it, and also values
                // such as "100".
                if (v < 0 || v > 0xff) {
                    return null;
                }
                bytes[i] = (byte) v;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return bytes;
    }

    /**
     * 4 bytes as they are on the wire (reversed octets) back to "a.b.c.d", e.g. {1, 0, 0, 127} gives
     * "127.0.0.1".
     */
    public static String getIpString(byte[] ip) {
        if (ip == null || ip.length < 4) {
            return "";
        }
        // The octets are on the wire in reverse order.
        return (ip[3] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[0] & 0xff);
    }

    /**
     * Body length of a frame: the total length (bytes 2-3) less the 44 bytes of header and trailer,
     * or -1 when the frame is too short to hold a length.
     */
    public static int getPackageContentLen(byte[] frame) {
        // The length field's high byte must be present.
        if (frame == null || frame.length < ProtocolConstants.secondLength + 1) {
            return -1;
        }
        int length = (frame[ProtocolConstants.firstLength] & 0xff)
                | (frame[ProtocolConstants.secondLength] & 0xff) << 8;
        // Low byte first, e.g. bytes 0x40, 0x00 give a total of 64, less bufferMinLength.
        return length - ProtocolConstants.bufferMinLength;
    }

    /**
     * Business code of a frame (bytes 6-7).
     */
    public static short getPackageCMD(byte[] frame) {
        // No length check: the frame must reach the command bytes.
        return byteToShort(new byte[]{frame[ProtocolConstants.firstCMD], frame[ProtocolConstants.secondCMD]});
    }

    /**
     * Serial of a frame (bytes 12-13).
     */
    public static short getPackageSerial(byte[] frame) {
        return byteToShort(new byte[]{frame[ProtocolConstants.firstSerial], frame[ProtocolConstants.secondSerial]});
    }

    /**
     * Session of a frame (bytes 8-11).
     */
    public static int getPackageSession(byte[] frame) {
        // Bytes 8 to 11, low byte first; the frame must hold them.
        return bytesToInt(new byte[]{frame[8], frame[9], frame[10], frame[11]});
    }

    /**
     * Seconds since 1970.
     */
    public static int getCurrentSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static byte[] getCurrentSecondsBytes() {
        return intToBytes(getCurrentSeconds(), 4);
    }

    /**
     * The 8-byte BCD date of the protocol, as AbstractDatagramFactory.getDateBytes writes it.
     */
    public static byte[] getBytesFromDate(Date date) {
        return AbstractDatagramFactory.getDateBytes(date);
    }

    /**
     * The text in the default encoding, cut or zero-padded to length bytes; null gives length zero
     * bytes.
     */
    public static byte[] getBytesFromString(String text, int length) {
        byte[] bytes = new byte[length];
        if (text == null) {
            return bytes;
        }
        try {
            byte[] b = text.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            // Cut at the byte level, so a multi-byte character can be split. Text that fills
            // length exactly leaves no terminating zero.
            System.arraycopy(b, 0, bytes, 0, Math.min(b.length, length));
        } catch (UnsupportedEncodingException e) {
            // With an unknown encoding the result stays all zero.
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * The bytes up to the first zero byte, decoded in the default encoding; null gives "".
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        // Stops at the first zero, so the padding written by getBytesFromString is dropped; with
        // no zero the whole array is used.
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        try {
            return new String(bytes, 0, length, AppConstant.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A comma-separated list of ints, e.g. "1, 2,3" gives {1, 2, 3}; empty parts are skipped and null
     * or "" gives an empty array.
     */
    public static int[] stringToInts(String text) {
        List<Integer> list = new ArrayList<Integer>();
        if (text != null) {
            for (String part : text.split(",")) {
                String p = part.trim();
                if (p.length() > 0) {
                    // A part that is not a number throws NumberFormatException.
                    list.add(Integer.parseInt(p));
                }
            }
        }
        int[] ints = new int[list.size()];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = list.get(i);
        }
        return ints;
    }

    /**
     * RGBWT bytes (R1,R2,G1,G2,B1,B2,W1,W2,T1,T2) as their unsigned values joined by regex, e.g.
     * "0,5,0,5,0,5,30,0,30,0" for ",".
     */
    public static String getRGBWTString(byte[] rgbwt, String regex) {
        if (rgbwt == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rgbwt.length; i++) {
            if (i > 0) {
                sb.append(regex);
            }
            sb.append(rgbwt[i] & 0xff);
        }
        return sb.toString();
    }

    /**
     * Reverses getRGBWTString: the text split by regex (a regular expression, as String.split takes
     * it), each part one byte.
     */
    public static byte[] getRGBWTBytes(String rgbwt, String regex) {
        if (rgbwt == null) {
            return null;
        }
        // regex is a regular expression, so "." or "|" must be escaped. String.split also drops
        // trailing empty parts.
        String[] parts = rgbwt.split(regex);
        byte[] bytes = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // The cast keeps the low 8 bits, so 256 gives 0 and 255 gives (byte) 0xff.
            bytes[i] = (byte) Integer.parseInt(parts[i].trim());
        }
        return bytes;
    }

    /**
     * Today at 07:00 local time, in seconds since 1970 (the sample wake-up timing).
     */
    public static int getTodayUpInt() {
        return getTodaySeconds(7, 0);
    }

    /**
     * Today at 22:00 local time, in seconds since 1970 (the sample sleep timing).
     */
    public static int getTodaySleepInt() {
        return getTodaySeconds(22, 0);
    }

    private static int getTodaySeconds(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Sets today's date in the default time zone, so the result can already be in the past.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (int) (calendar.getTimeInMillis() / 1000L);
    }
}
