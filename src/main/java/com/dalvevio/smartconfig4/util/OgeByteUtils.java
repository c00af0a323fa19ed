/*
 * Static helpers that convert between ints, longs, strings and byte arrays in little- and
 * big-endian order, format MAC, IP and hex strings, and build a configuration frame. getdata is
 * the main path: it has getdata_crc lay out a six-byte header followed by SSID bytes, password
 * bytes and a zeroed user-data area, appends a CRC-16 from the CRC class in big-endian order via
 * big_intToByte, and then passes the result to CRC.dalvevio_encrypt. protocol separately spreads a
 * byte array across rows that each carry 14 bits. The class holds no mutable state, so the methods
 * can be called in any order.
 */
package com.dalvevio.smartconfig4.util;

import android.text.TextUtils;

import com.dalvevio.smartconfig4.Config;
import com.dalvevio.smartconfig4.udp.CRC;

import java.io.UnsupportedEncodingException;

public class OgeByteUtils {
    private static final String TAG = "OgeByteUtils";

    public OgeByteUtils() {
    }

    public static byte[] getIp(String ip) {
        if (ip != null && ip.length() != 0) {
            String[] ips = ip.split("\\.");
            byte[] bIPs = new byte[ips.length];

            for (int i = 0; i < ips.length; ++i) {
                bIPs[i] = (byte) Integer.parseInt(ips[i]);
            }

            return bIPs;
        } else {
            return null;
        }
    }

    /**
     * Masks each byte to 0..255 and writes it as two lowercase hex digits followed by a space, so
     * {0x0A, -1} gives "0a ff " with a trailing space; a null array throws.
     */
    public static String get16FromBytes(byte[] bytes) {
        String str = "";

        for (int i = 0; i < bytes.length; ++i) {
            int rint = bytes[i] & 255;
            if (rint < 16) {
                str = str + "0";
            }

            str = str + Integer.toHexString(rint) + " ";
        }

        return str;
    }

    /**
     * Lengths 1 and 2 write one or two low-order bytes, least significant first. Any other length
     * writes four bytes, so it must be at least 4; extra bytes beyond index 3 stay zero. Example:
     * 0x1234 with length 2 gives {0x34, 0x12}.
     */
    public static byte[] little_intToByte(int in, int iLength) {
        byte[] ret = new byte[iLength];
        if (iLength == 1) {
            ret[0] = (byte) (in & 255);
        } else if (iLength == 2) {
            ret[0] = (byte) (in & 255);
            ret[1] = (byte) ((in & '\uff00') >> 8);
        } else {
            ret[0] = (byte) (in & 255);
            ret[1] = (byte) ((in & '\uff00') >> 8);
            ret[2] = (byte) ((in & 16711680) >> 16);
            ret[3] = (byte) ((in & -16777216) >> 24);
        }

        return ret;
    }

    /**
     * Mirror of little_intToByte with the most significant byte first: 0x1234 with length 2 gives
     * {0x12, 0x34}. Lengths other than 1 or 2 likewise need at least four slots.
     */
    public static byte[] big_intToByte(int in, int iLength) {
        byte[] ret = new byte[iLength];
        if (iLength == 1) {
            ret[0] = (byte) (in & 255);
        } else if (iLength == 2) {
            ret[1] = (byte) (in & 255);
            ret[0] = (byte) ((in & '\uff00') >> 8);
        } else {
            ret[3] = (byte) (in & 255);
            ret[2] = (byte) ((in & '\uff00') >> 8);
            ret[1] = (byte) ((in & 16711680) >> 16);
            ret[0] = (byte) ((in & -16777216) >> 24);
        }

        return ret;
    }

    /**
     * Length 1 or 2 reads that many bytes; any other length reads exactly four, so the array needs
     * at least four entries and bytes past index 3 are ignored. Example: {0x34, 0x12} gives
     * 0x1234.
     */
    public static int little_bytesToInt(byte[] bytes) {
        int addr;
        if (bytes.length == 1) {
            addr = bytes[0] & 255;
        } else if (bytes.length == 2) {
            // Each shifted byte is masked because a negative byte sign-extends when promoted to
            // int and would otherwise set the upper bits.
            addr = bytes[0] & 255 | bytes[1] << 8 & '\uff00';
        } else {
            addr = bytes[0] & 255 | bytes[1] << 8 & '\uff00' | bytes[2] << 16 & 16711680 | bytes[3] << 24 & -16777216;
        }

        return addr;
    }

    /**
     * Emits the eight bytes least significant first by taking the low 8 bits and shifting right
     * eight times.
     */
    public static byte[] longToByte(long in) {
        byte[] ret = new byte[8];

        for (int i = 0; i < ret.length; ++i) {
            ret[i] = (new Long(255L & in)).byteValue();
            in >>= 8;
        }

        return ret;
    }

    /**
     * Inverse of longToByte and needs at least eight bytes. Each byte is masked before widening so
     * negative bytes do not smear ones into higher positions.
     */
    public static long byteToLong(byte[] in) {
        return (long) (in[0] & 255) | (long) (in[1] & 255) << 8 | (long) (in[2] & 255) << 16 | (long) (in[3] & 255) << 24 | (long) (in[4] & 255) << 32 | (long) (in[5] & 255) << 40 | (long) (in[6] & 255) << 48 | (long) (in[7] & 255) << 56;
    }

    /**
     * Writes the first six MAC bytes in reverse order, then 1 and 0, so {A,B,C,D,E,F} gives
     * {F,E,D,C,B,A,1,0}. mac must hold at least six bytes; an array longer than 8 yields all
     * zeros.
     */
    public static byte[] getsrcdestbytes(byte[] mac) {
        byte[] ret = new byte[8];
        if (mac.length <= 8) {
            for (int i = 0; i < 8; ++i) {
                if (i == 7) {
                    ret[i] = 0;
                } else if (i == 6) {
                    ret[i] = 1;
                } else if (i >= 0 && i < 6) {
                    ret[i] = mac[5 - i];
                }
            }
        }

        return ret;
    }

    /**
     * Same reversed-MAC layout as getsrcdestbytes, but bytes 6 and 7 carry mid in little-endian
     * order, e.g. mid 0x0102 puts 0x02 at index 6 and 0x01 at index 7.
     */
    public static byte[] getdestbyte(byte[] mac, int mid) {
        byte[] ret = new byte[8];
        byte[] id = little_intToByte(mid, 2);
        if (mac.length <= 8) {
            for (int i = 0; i < 8; ++i) {
                if (i == 7) {
                    ret[i] = id[1];
                } else if (i == 6) {
                    ret[i] = id[0];
                } else if (i >= 0 && i < 6) {
                    ret[i] = mac[5 - i];
                }
            }
        }

        return ret;
    }

    /**
     * Reversed-MAC layout with both trailing bytes left at zero.
     */
    public static byte[] getsrcdestbytes2(byte[] mac) {
        byte[] ret = new byte[8];
        if (mac.length <= 8) {
            for (int i = 0; i < 8; ++i) {
                if (i == 7) {
                    ret[i] = 0;
                } else if (i == 6) {
                    ret[i] = 0;
                } else if (i >= 0 && i < 6) {
                    ret[i] = mac[5 - i];
                }
            }
        }

        return ret;
    }

    /**
     * Zeroes the array in place and returns that same array.
     */
    public static byte[] initBytes(byte[] bytes) {
        for (int j = 0; j < bytes.length; ++j) {
            bytes[j] = 0;
        }

        return bytes;
    }

    /**
     * Left-pads a one-character string to two characters, e.g. "a" becomes "0a"; empty and longer
     * strings pass through unchanged.
     */
    public static String concat(String length) {
        if (length.length() == 1) {
            length = "0" + length;
        }

        return length;
    }

    /**
     * Widens the byte to int, masks negative values to their low 8 bits and narrows back to a
     * byte.
     */
    public static byte bytetoint(byte p) {
        int r;
        byte result;
        if ((r = Integer.valueOf(p)) < 0) {
            result = (byte) (r & 255);
            return result;
        } else {
            return (byte) r;
        }
    }

    /**
     * Parses each colon-separated part as hex. More than six parts throws, and fewer leave the
     * remaining bytes zero.
     */
    public static byte[] getMacBytes(String mac) {
        byte[] result = new byte[6];
        byte[] temp = new byte[6];
        String[] strs = mac.split(":");

        for (int i = 0; i < strs.length; ++i) {
            result[i] = (byte) Integer.parseInt(strs[i], 16);
            temp[i] = bytetoint(result[i]);
        }

        return temp;
    }

    /**
     * Reads six bytes starting at nIndex, so nIndex + 5 must be inside the packet. Each byte
     * becomes two lowercase hex digits joined by colons, e.g. 0x0A,0x1B,... gives "0a:1b:...".
     */
    public static String ParseMacFromService(byte[] packet, int nIndex) {
        String sMac = "";
        String s1 = Integer.toHexString(packet[nIndex + 0] & 255);
        String s2 = Integer.toHexString(packet[nIndex + 1] & 255);
        String s3 = Integer.toHexString(packet[nIndex + 2] & 255);
        String s4 = Integer.toHexString(packet[nIndex + 3] & 255);
        String s5 = Integer.toHexString(packet[nIndex + 4] & 255);
        String s6 = Integer.toHexString(packet[nIndex + 5] & 255);
        sMac = concat(s1) + ":" + concat(s2) + ":" + concat(s3) + ":" + concat(s4) + ":" + concat(s5) + ":" + concat(s6);
        return sMac;
    }

    /**
     * Returns a new copy of len bytes starting at begin; a range past the end of data throws.
     */
    public static byte[] getbytes(byte[] data, int begin, int len) {
        byte[] ret = new byte[len];

        for (int i = 0; i < len; ++i) {
            ret[i] = data[begin + i];
        }

        return ret;
    }

    /**
     * Places the first len bytes of data at offset begin in a zeroed array of maxlen and drops
     * bytes that would land at or beyond maxlen. Example: maxlen 4, begin 2, data {1,2,3}, len 3
     * gives {0,0,1,2}.
     */
    public static byte[] setbytes(int maxlen, int begin, byte[] data, int len) {
        byte[] ret = new byte[maxlen];

        for (int i = 0; i < len; ++i) {
            if (begin + i < maxlen) {
                ret[begin + i] = data[i];
            }
        }

        return ret;
    }

    public static String intToIp(int i) {
        String s = (i & 255) + "." + (i >> 8 & 255) + "." + (i >> 16 & 255) + "." + (i >> 24 & 255);
        return s;
    }

    /**
     * Frame layout: byte 0 is the total length plus 2, bytes 1 to 3 are the SSID, password and
     * user-data lengths, byte 4 stays zero, byte 5 is cmd, and the three payloads follow in order.
     * Each length is narrowed to a byte, so only its low 8 bits are stored.
     */
    public static byte[] getdata_crc(String ssid, String passwd, byte[] bytes_userdata, byte cmd) {
        int ssidlen = 0;
        if (ssid != null) {
            ssidlen = getStringBytesLength(ssid);
        }

        int passwdlen = 0;
        if (passwd != null) {
            passwdlen = passwd.length();
        }

        int userdatalen = 0;
        if (bytes_userdata != null) {
            userdatalen = bytes_userdata.length;
        }

        // The user data area is filled with zeros; only its length is taken from the argument.
        byte[] bytes_null = new byte[userdatalen];
        // Example: SSID "ab", password "1234" and no user data give len 6+2+4+0 = 12 and a length
        // byte of 14, which matches the frame size once getdata appends its two CRC bytes.
        int len = 6 + ssidlen + passwdlen + userdatalen;
        byte[] data_temp = new byte[len];
        initBytes(data_temp);
        initBytes(data_temp);
        data_temp[0] = (byte) (len + 2);
        data_temp[1] = (byte) ssidlen;
        data_temp[2] = (byte) passwdlen;
        data_temp[3] = (byte) userdatalen;
        // Index 4 is never assigned and keeps its zero.
        data_temp[5] = cmd;
        byte[] ssidBytes = getStringBytes(ssid);
        int i;
        for (i = 0; i < ssidlen; ++i) {
            data_temp[i + 6] = ssidBytes[i];
        }

        for (i = 0; i < passwdlen; ++i) {
            data_temp[i + 6 + ssidlen] = passwd.getBytes()[i];
        }

        for (i = 0; i < userdatalen; ++i) {
            data_temp[i + 6 + ssidlen + passwdlen] = bytes_null[i];
        }

        LUtils.e("OgeByteUtils", "ssidlen=" + ssidlen + " passwdlen=" + passwdlen + "userdatalen=" + userdatalen);
        return data_temp;
    }

    /**
     * Returns 0 for null or empty input and also when Config.DEFAULT_CHAR_SET is not supported, so
     * callers see the same result in both cases.
     */
    public static final int getStringBytesLength(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                byte[] e = string.getBytes(Config.DEFAULT_CHAR_SET);
                return e.length;
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Returns an empty array for null or empty input or an unsupported charset, so loops bounded
     * by getStringBytesLength copy nothing in those cases.
     */
    public static final byte[] getStringBytes(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                byte[] e = string.getBytes(Config.DEFAULT_CHAR_SET);
                return e;
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        return new byte[0];
    }

    /**
     * The CRC is computed over the whole frame from getdata_crc and appended big-endian. The frame
     * plus CRC is then passed together to dalvevio_encrypt, so the CRC must be added first.
     */
    public static byte[] getdata(String ssid, String passwd, byte[] userdata, byte cmd) {
        byte[] data_without_crc = getdata_crc(ssid, passwd, userdata, cmd);
        byte[] crc = big_intToByte(CRC.CalCrc16(data_without_crc, data_without_crc.length, (short) 4129), 2);
        byte[] data_crc = new byte[data_without_crc.length + 2];
        System.arraycopy(data_without_crc, 0, data_crc, 0, data_without_crc.length);
        System.arraycopy(crc, 0, data_crc, data_without_crc.length, crc.length);
        byte data_crc_encode[] = CRC.dalvevio_encrypt(data_crc, data_crc.length, (byte) 92);
        return data_crc_encode;
    }

    // Splits every 7 data bytes into 4 rows of {index, 8-bit value, 6-bit value}.
    public static int[][] protocol(byte[] data, int data_header_id) {
        // These scratch arrays are reused across groups and cleared at the start of each pass, so
        // the |= assignments below start from zero.
        int temp[] = new int[3];
        int[] bytes1 = new int[3];
        int[] bytes2 = new int[3];
        int[] bytes3 = new int[3];
        // One row per 14 data bits, rounded up: 14 bytes give 112/14 = 8 rows, and 9 bytes give
        // 72/14 = 5.14, rounded up to 6.
        int row = data.length * 8 % 14 == 0 ? data.length * 8 / 14 : data.length * 8 / 14 + 1;
        // Number of 7-byte groups, rounded up, taken from data_header_id rather than data.length.
        // data_header_id must not exceed data.length; when the two are equal, the rows written fit
        // the array exactly.
        int j = data_header_id % 7 == 0 ? data_header_id / 7 : data_header_id / 7 + 1;
        int[][] ret = new int[row][3];
        int i = 0;
        while (i < j) {

            for (int a = 0; a < 3; ++a) {
                temp[a] = 0;
                bytes1[a] = 0;
                bytes2[a] = 0;
                bytes3[a] = 0;
            }

            // True only for a final partial group; when data_header_id is a multiple of 7, every
            // group, including the last, takes the full branch.
            if ((i + 1) * 7 > data_header_id) {
                if (data_header_id % 7 == 1) {
                    temp[0] = 4 * i + 2;
                    // The first byte is copied unmasked, so values of 0x80 and above appear as
                    // negative ints in column 1, while every other cell is masked to non-negative.
                    temp[1] = data[7 * i];
                    temp[2] = 0;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                } else if (data_header_id % 7 == 2) {
                    temp[0] = 4 * i + 2;
                    temp[1] = data[7 * i];
                    temp[2] = data[7 * i + 1] & 0x3f;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                    bytes1[0] = 4 * i + 1 + 2;
                    bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                    bytes1[2] = 0;
                    ret[4 * i + 1][0] = bytes1[0];
                    ret[4 * i + 1][1] = bytes1[1];
                    ret[4 * i + 1][2] = bytes1[2];
                } else if (data_header_id % 7 == 3) {
                    temp[0] = 4 * i + 2;
                    temp[1] = data[7 * i];
                    temp[2] = data[7 * i + 1] & 0x3f;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                    bytes1[0] = 4 * i + 1 + 2;
                    bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                    bytes1[1] |= ((data[7 * i + 2] & 0x3f) << 2);
                    bytes1[2] = (data[7 * i + 2] & 0xc0) >> 6;
                    ret[4 * i + 1][0] = bytes1[0];
                    ret[4 * i + 1][1] = bytes1[1];
                    ret[4 * i + 1][2] = bytes1[2];
                } else if (data_header_id % 7 == 4) {
                    temp[0] = 4 * i + 2;
                    temp[1] = data[7 * i];
                    temp[2] = data[7 * i + 1] & 0x3f;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                    bytes1[0] = 4 * i + 1 + 2;
                    bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                    bytes1[1] |= ((data[7 * i + 2] & 0x3f) << 2);
                    bytes1[2] = (data[7 * i + 2] & 0xc0) >> 6;
                    bytes1[2] |= (data[7 * i + 3] & 0x0f) << 2;
                    ret[4 * i + 1][0] = bytes1[0];
                    ret[4 * i + 1][1] = bytes1[1];
                    ret[4 * i + 1][2] = bytes1[2];


                    bytes2[0] = 4 * i + 2 + 2;
                    bytes2[1] |= (data[7 * i + 3] & 0xf0) >> 4;
                    bytes2[2] = 0;
                    ret[4 * i + 2][0] = bytes2[0];
                    ret[4 * i + 2][1] = bytes2[1];
                    ret[4 * i + 2][2] = bytes2[2];
                } else if (data_header_id % 7 == 5) {
                    temp[0] = 4 * i + 2;
                    temp[1] = data[7 * i];
                    temp[2] = data[7 * i + 1] & 0x3f;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                    bytes1[0] = 4 * i + 1 + 2;
                    bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                    bytes1[1] |= ((data[7 * i + 2] & 0x3f) << 2);
                    bytes1[2] = (data[7 * i + 2] & 0xc0) >> 6;
                    bytes1[2] |= (data[7 * i + 3] & 0x0f) << 2;
                    ret[4 * i + 1][0] = bytes1[0];
                    ret[4 * i + 1][1] = bytes1[1];
                    ret[4 * i + 1][2] = bytes1[2];

                    bytes2[0] = 4 * i + 2 + 2;
                    bytes2[1] = (data[7 * i + 3] & 0xf0) >> 4;
                    bytes2[1] |= ((data[7 * i + 4] & 0x0f) << 4);
                    bytes2[2] = (data[7 * i + 4] & 0xf0) >> 4;
                    ret[4 * i + 2][0] = bytes2[0];
                    ret[4 * i + 2][1] = bytes2[1];
                    ret[4 * i + 2][2] = bytes2[2];
                } else if (data_header_id % 7 == 6) {
                    temp[0] = 4 * i + 2;
                    temp[1] = data[7 * i];
                    temp[2] = data[7 * i + 1] & 0x3f;
                    ret[4 * i + 0][0] = temp[0];
                    ret[4 * i + 0][1] = temp[1];
                    ret[4 * i + 0][2] = temp[2];
                    bytes1[0] = 4 * i + 1 + 2;
                    bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                    bytes1[1] |= ((data[7 * i + 2] & 0x3f) << 2);
                    bytes1[2] = (data[7 * i + 2] & 0xc0) >> 6;
                    bytes1[2] |= (data[7 * i + 3] & 0x0f) << 2;
                    ret[4 * i + 1][0] = bytes1[0];
                    ret[4 * i + 1][1] = bytes1[1];
                    ret[4 * i + 1][2] = bytes1[2];

                    bytes2[0] = 4 * i + 2 + 2;
                    bytes2[1] = (data[7 * i + 3] & 0xf0) >> 4;
                    bytes2[1] |= ((data[7 * i + 4] & 0x0f) << 4);
                    bytes2[2] = (data[7 * i + 4] & 0xf0) >> 4;
                    bytes2[2] |= ((data[7 * i + 5] & 0x03) << 4);
                    ret[4 * i + 2][0] = bytes2[0];
                    ret[4 * i + 2][1] = bytes2[1];
                    ret[4 * i + 2][2] = bytes2[2];

                    bytes3[0] = 4 * i + 3 + 2;
                    bytes3[1] = (data[7 * i + 5] & 0xfc) >> 2;
                    bytes3[2] = 0 & 0x3f;
                    ret[4 * i + 3][0] = bytes3[0];
                    ret[4 * i + 3][1] = bytes3[1];
                    ret[4 * i + 3][2] = bytes3[2];
                }
            } else {
                // A full group packs 56 bits into four rows. Each row has its index (4i+2 to
                // 4i+5), an 8-bit value and a 6-bit value taken from consecutive bit runs, low
                // bits first.
                temp[0] = 4 * i + 2;
                temp[1] = data[7 * i];
                temp[2] = data[7 * i + 1] & 0x3f;
                ret[4 * i + 0][0] = temp[0];
                ret[4 * i + 0][1] = temp[1];
                ret[4 * i + 0][2] = temp[2];
                bytes1[0] = 4 * i + 1 + 2;
                bytes1[1] |= (data[7 * i + 1] & 0xc0) >> 6;
                bytes1[1] |= ((data[7 * i + 2] & 0x3f) << 2);
                bytes1[2] = (data[7 * i + 2] & 0xc0) >> 6;
                bytes1[2] |= (data[7 * i + 3] & 0x0f) << 2;
                ret[4 * i + 1][0] = bytes1[0];
                ret[4 * i + 1][1] = bytes1[1];
                ret[4 * i + 1][2] = bytes1[2];

                bytes2[0] = 4 * i + 2 + 2;
                bytes2[1] = (data[7 * i + 3] & 0xf0) >> 4;
                bytes2[1] |= ((data[7 * i + 4] & 0x0f) << 4);
                bytes2[2] = (data[7 * i + 4] & 0xf0) >> 4;
                bytes2[2] |= ((data[7 * i + 5] & 0x03) << 4);
                ret[4 * i + 2][0] = bytes2[0];
                ret[4 * i + 2][1] = bytes2[1];
                ret[4 * i + 2][2] = bytes2[2];

                bytes3[0] = 4 * i + 3 + 2;
                bytes3[1] = (data[7 * i + 5] & 0xfc) >> 2;
                // Row 4i+3 completes the group: the top 6 bits of byte 5 plus the low 2 bits of
                // byte 6 form the 8-bit value, and the remaining top 6 bits of byte 6 form the
                // 6-bit value.
                bytes3[1] |= ((data[7 * i + 6] & 0x03) << 6);
                bytes3[2] = (data[7 * i + 6] & 0xfc) >> 2;
                ret[4 * i + 3][0] = bytes3[0];
                ret[4 * i + 3][1] = bytes3[1];
                ret[4 * i + 3][2] = bytes3[2];
            }
            i++;
        }
        return ret;
    }

    /**
     * Returns the unsigned value 0..255 by replacing the sign bit with +128, so -1 gives 127 + 128
     * = 255 and -128 gives 0 + 128 = 128.
     */
    public static int byte2int(byte b) {
        int i = b;
        if ((i & 0x80) != 0) {
            i = (i & 0x7f) + 128;
        }

        return i;
    }
}
