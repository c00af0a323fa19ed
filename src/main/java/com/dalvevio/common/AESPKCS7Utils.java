package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：服务器下发的加密字符串（encryptWay "AESDefault"）的解密。
 * The data is Base64 of AES/ECB with PKCS#7 padding (PKCS5Padding in Java, the same for 16-byte
 * blocks) under the key pkcs7AesKey of AppSettings; the plain text is in the default encoding.
 */
public class AESPKCS7Utils {
    private static final String AES = "AES";
    private static final String AES_ECB_PKCS7 = "AES/ECB/PKCS5Padding";

    /**
     * The plain text of Base64 data; data that cannot be decrypted throws IllegalStateException.
     */
    public static String decodeBase64EncryptedStr(String data) {
        try {
            // Text that is not Base64 throws IllegalArgumentException here, which the catches
            // below do not turn into IllegalStateException.
            byte[] encrypted = android.util.Base64.decode(data, android.util.Base64.DEFAULT);
            // A new Cipher on every call, because a Cipher holds state and must not be shared
            // between threads.
            Cipher cipher = Cipher.getInstance(AES_ECB_PKCS7);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AppSettings.hex("pkcs7AesKey"), AES));
            return new String(cipher.doFinal(encrypted), AppConstant.DEFAULT_CODE_TYPE);
        } catch (GeneralSecurityException e) {
            // A wrong key or broken padding ends here as BadPaddingException.
            throw new IllegalStateException("AES解密失败", e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
