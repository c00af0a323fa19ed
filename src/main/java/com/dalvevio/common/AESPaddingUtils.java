/*
 * Byte and text forms share one path: encode(String) turns the text into bytes and wraps the
 * result in Base64, decode(String) undoes the Base64 first, and both end in doFinal, which holds
 * the only cipher code.
 */
package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：带填充的 aes 加解密（本地保存的密码、2.50 协议的报文体）。
 * AES/ECB/PKCS5Padding with the key paddingAesKey of AppSettings; the String forms are the text in
 * the default encoding, Base64 (no line breaks) on the encrypted side. Data that cannot be decrypted
 * throws IllegalStateException; null gives null.
 */
public class AESPaddingUtils {
    private static final String AES = "AES";
    private static final String AES_ECB_PKCS5 = "AES/ECB/PKCS5Padding";
    private static final String ENCODING = AppConstant.DEFAULT_CODE_TYPE;

    /**
     * Builds a new Cipher and reads the key on every call, so nothing is kept between calls; mode
     * chooses both the direction and the word used in the error message.
     */
    private static byte[] doFinal(int mode, byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES_ECB_PKCS5);
            // A key that is missing or of odd length, or not 16, 24 or 32 bytes long, ends in
            // IllegalStateException, either from hex itself or from wrapping the
            // InvalidKeyException of init.
            cipher.init(mode, new SecretKeySpec(AppSettings.hex("paddingAesKey"), AES));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES " + (mode == Cipher.ENCRYPT_MODE ? "加密" : "解密") + "失败", e);
        }
    }

    public static byte[] encode(byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, data);
    }

    public static byte[] decode(byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, data);
    }

    public static String encode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return android.util.Base64.encodeToString(encode(text.getBytes(ENCODING)), android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new String(decode(android.util.Base64.decode(text, android.util.Base64.NO_WRAP)), ENCODING);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("不是 Base64 文本", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
