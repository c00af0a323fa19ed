/*
 * Wraps AES byte handling around strings: encryption pads a string to 32 bytes and passes it to
 * NativeApis, while decryption either goes back through NativeApis or runs a Java Cipher with a
 * caller-supplied 32-byte key. Each public method catches its own failures, prints them and
 * returns null, so callers must check for null.
 */
package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.NativeApis;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 类描述：aes 加密工具
 */
public class AESUtils {
    // AES 分组加密算法，分组模式
    private static final String AES = "AES";
    /**
     * With no padding mode, input must already be whole 16-byte blocks, which is why both decrypt
     * methods check the length first.
     */
    private static final String AES_ECB_PADDING = "AES/ECB/NoPadding";
    private static final String ENCODING = AppConstant.DEFAULT_CODE_TYPE;

    /**
     * A string of exactly 32 characters is encoded with ENCODING; a shorter one is copied into a
     * zero-filled 32-byte array, e.g. "abc" gives 3 bytes then 29 zeros; a longer one throws.
     */
    public static byte[] addPadding(String aim) throws UnsupportedEncodingException, IllegalArgumentException {
        if (aim.length() == 32) {
            return aim.getBytes(ENCODING);
        }
        byte[] bytes = aim.getBytes();
        if (aim.length() < 32) {
            byte[] aim_bytes = new byte[32];
            for (int i = 0; i < bytes.length && i < aim_bytes.length; i++) {
                aim_bytes[i] = bytes[i];
            }
            return aim_bytes;
        } else {
            throw new IllegalArgumentException("名为长度不符要求");
        }
    }
    public static byte[] encryptAES(String content) {
        try {
            byte[] aimBytes = addPadding(content);
            byte[] bytes = NativeApis.aesEncode(aimBytes);
            return bytes;
        } catch (Exception e) {
            System.out.println("AES加密失败" + e);
        }
        return null;
    }

    /**
     * 采用so库中的实现。
     */
    public static String decryptAESToString(byte[] b) {
        String result ;
        try {
            // For example, a 48-byte input passes, while a 50-byte input is rejected here and the
            // method returns null.
            if (b.length % 16 != 0) throw new IllegalArgumentException("aes 解密是数据需为16的倍数");
            byte[] bytes = NativeApis.aesDecode(b);
            // trim() also removes trailing zero bytes like those that addPadding appends.
            result = new String(bytes, ENCODING).trim();
            return result;
        } catch (Exception e) {
            System.out.println("AES解密失败" + e);
        }
        return null;
    }

    /**
     * 从原密钥获取密钥key
     *
     * @return 密钥与加密算法绑定
     * @throws Exception 异常
     */
    private static SecretKeySpec getAESKeySpec32(byte[] key) throws Exception {
        // Only a 32-byte key is accepted, which selects AES-256; any other size throws and the
        // caller returns null.
        if(key.length == 32){
            return new SecretKeySpec(key, AES);
        }else {
            throw new Exception("加密的keySize错误!");
        }
    }

    /**
     * 解密(JAVA 解密)
     */
    public static String decryptAES32ToString(byte[] b, byte[] key) {
        String result;
        try {
            if (b.length % 16 != 0) throw new IllegalArgumentException("aes 解密是数据需为16的倍数");
            SecretKeySpec dekey = getAESKeySpec32(key);
            Cipher cipher = Cipher.getInstance(AES_ECB_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, dekey);
            byte[] decryptBytes = cipher.doFinal(b);
            result = new String(decryptBytes, ENCODING).trim();
            return result;
        } catch (Exception e) {
            System.out.println("AES解密失败" + e);
        }
        return null;
    }
}
