package com.dalvevio.data;

import com.dalvevio.common.AppSettings;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.MD5;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 报文组包、解包和设备密码加解密。The native library these were once bound to is not part of the project;
 * they are written in Java here, in the same way as the app's own Java framing
 * (AbstractDatagramFactory.buildHeader2 / buildDatagram), so that the stand-in servers, which frame
 * with this class too, agree with the app byte for byte.
 */
public class NativeApis {
    private static final byte[] BEGIN_END_CODE = {(byte) 0xfe, (byte) 0xf0, (byte) 0xf0, (byte) 0xfe};
    private static final String AES = "AES";
    private static final String AES_ECB_NO_PADDING = "AES/ECB/NoPadding";

    /**
     * The HTTP signing secret: httpSecret of AppSettings.
     */
    public static String getStringFromNative() {
        return AppSettings.get("httpSecret");
    }

    /**
     * 解包：checks the start and end flags and the length field, fills sourceDes through its setters
     * (protocolVersion is the major version only, e.g. "3") and copies the body into destinateDes,
     * which must already be sized to the body length. The CRC, version and session are not checked.
     *
     * @return 0 on success; -1 frame null or shorter than 44 bytes, -2 a wrong flag, -3 a length field
     * below 44 or beyond the frame, -4 destinateDes not the body's size
     */
    public static int disassemblyPackage(byte[] cmd, ProtocolHeader sourceDes, byte[] destinateDes) {
        if (cmd == null || cmd.length < ProtocolConstants.bufferMinLength) {
            return -1;
        }
        if (cmd[ProtocolConstants.firstStartFlag] != BEGIN_END_CODE[0]
                || cmd[ProtocolConstants.secondStartFlag] != BEGIN_END_CODE[1]
                || cmd[ProtocolConstants.firstEndFlag] != BEGIN_END_CODE[2]
                || cmd[ProtocolConstants.secondEndFlag] != BEGIN_END_CODE[3]) {
            return -2;
        }
        int length = (cmd[ProtocolConstants.firstLength] & 0xff) | (cmd[ProtocolConstants.secondLength] & 0xff) << 8;
        if (length < ProtocolConstants.bufferMinLength || length > cmd.length) {
            return -3;
        }
        if (destinateDes == null || destinateDes.length != length - ProtocolConstants.bufferMinLength) {
            return -4;
        }
        BytesIO io = new BytesIO(cmd);
        io.getShort();// 开始符
        sourceDes.setProtocolLength(io.getShort() & 0xffff);
        sourceDes.setProtocolVersion(String.valueOf(io.getBytes(2)[0]));
        sourceDes.setBusinessCode(io.getShort());
        sourceDes.setSession(io.getInt());
        sourceDes.setSerial(io.getShort());
        sourceDes.setMsgType(io.get());
        sourceDes.setErrcode(io.get());
        sourceDes.setControlPreproty(io.getShort());
        sourceDes.setRelationId(io.getBytes(6));
        sourceDes.setTimestamp(io.getInt());
        sourceDes.setExtendBytes(io.getBytes(ProtocolConstants.extendLength));
        System.arraycopy(cmd, ProtocolConstants.headerLength, destinateDes, 0, destinateDes.length);
        return 0;
    }

    /**
     * 组包：the same bytes as AbstractDatagramFactory.buildHeader2 + buildDatagram(byte[], byte[], byte[]),
     * with the header's fields. The arguments are (header, body, key): key holds the body, written as
     * it is, and destinateDes the key of the second CRC (null is 32 zero bytes). The length field is
     * 44 + the body's length; a header without a version gets AbstractDatagramFactory.PROTOC0L_VERSION
     * ("3.05"); the relation id is cut or zero-padded to 6 bytes and the extension to 10.
     */
    public static byte[] assemblyPackage(ProtocolHeader sourceDes, byte[] key, byte[] destinateDes) {
        byte[] body = key == null ? new byte[0] : key;
        byte[] header = new byte[ProtocolConstants.headerLength];
        BytesIO b = new BytesIO(header, false);
        b.put(BEGIN_END_CODE[0]);
        b.put(BEGIN_END_CODE[1]);
        b.put((short) (body.length + ProtocolConstants.bufferMinLength));
        b.put(getVersionBytes(sourceDes.getProtocolVersion()));
        b.put(sourceDes.getBusinessCode());
        b.put(sourceDes.getSession());
        b.put(sourceDes.getSerial());
        b.put(sourceDes.getMsgType());
        b.put((byte) sourceDes.getErrcode());
        b.put(sourceDes.getControlPreproty());
        b.put(sourceDes.getRelationId(), 6);
        b.put(sourceDes.getTimestamp());
        b.put(sourceDes.getExtendBytes(), ProtocolConstants.extendLength);
        b.put(BEGIN_END_CODE[2]);
        b.put(BEGIN_END_CODE[3]);
        return AbstractDatagramFactory.buildDatagram(header, body, destinateDes);
    }

    /**
     * "3.05" gives {3, 5}, "3" gives {3, 0}; null gives the current protocol version's bytes.
     */
    private static byte[] getVersionBytes(String version) {
        if (version == null) {
            return AbstractDatagramFactory.PROTOC0L_VERSION_BYTES;
        }
        String[] versions = version.split("\\.");
        byte minor = versions.length > 1 ? (byte) Integer.parseInt(versions[1]) : 0;
        return new byte[]{(byte) Integer.parseInt(versions[0]), minor};
    }

    /**
     * AES-256/ECB/NoPadding with deviceAesKey of AppSettings; source must be a multiple of 16 bytes.
     */
    public static byte[] aesEncode(byte[] source) {
        return aes(Cipher.ENCRYPT_MODE, source);
    }

    /**
     * Reverses aesEncode.
     */
    public static byte[] aesDecode(byte[] source) {
        return aes(Cipher.DECRYPT_MODE, source);
    }

    private static byte[] aes(int mode, byte[] source) {
        try {
            Cipher cipher = Cipher.getInstance(AES_ECB_NO_PADDING);
            cipher.init(mode, new SecretKeySpec(AppSettings.hex("deviceAesKey"), AES));
            return cipher.doFinal(source);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES failed", e);
        }
    }

    /**
     * The dynamic login code: the ASCII of MD5hex(mStrKey1 ‖ the first length bytes of key), the way
     * ServerDatagramFactory.build0x1102V3 joins the seed code and the password.
     */
    public static byte[] loginDynamicCode(byte[] key, byte[] mStrKey1, int length) {
        byte[] password = Arrays.copyOf(key, Math.min(length, key.length));
        try {
            return MD5.MD5Encode(AbstractDatagramFactory.addCMD(mStrKey1, password))
                    .getBytes(AppConstant.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] getLoginDynamicCode(String dynacPW, byte[] randomCode) {
        byte[] mStrKey1 = null;
        // A null password yields an empty array instead of an exception, and so does any encoding
        // or other failure below.
        if (dynacPW == null) {
            L.e("");
            return new byte[0];// 密码为空
        }
        try {
            mStrKey1 = dynacPW.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            // The length passed is the character count, which can differ from mStrKey1.length for
            // multi-byte characters.
            return loginDynamicCode(mStrKey1, randomCode, dynacPW.length());
        } catch (Exception e) {
            e.printStackTrace();
            return new byte[0];
        }
    }

}
