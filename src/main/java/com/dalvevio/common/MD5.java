/*
 * Hashes bytes with MD5 into a 32-character lowercase hex string; the String overload first
 * encodes the text with AppConstant.DEFAULT_CODE_TYPE and hands the bytes to the byte[] overload.
 */
package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，结果为32位小写十六进制字符串。
 */
public class MD5 {

    /**
     * MD5 of the text in the default encoding, e.g. "" gives "d41d8cd98f00b204e9800998ecf8427e".
     */
    public static String MD5Encode(String text) {
        try {
            return MD5Encode(text.getBytes(AppConstant.DEFAULT_CODE_TYPE));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String MD5Encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking turns a negative byte such as -1 into 255 before it is formatted.
                int v = b & 0xff;
                // Pads values below 0x10, e.g. 0x0a, which toHexString alone would render as the
                // single digit "a".
                if (v < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
