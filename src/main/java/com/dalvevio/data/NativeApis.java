package com.dalvevio.data;

import com.dalvevio.common.L;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;

public class NativeApis {
    static {
        // Only Exception is caught, and a failed library load throws an Error, which still
        // propagates.
        try {
            System.loadLibrary("native-datagram-lib");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public native static String getStringFromNative();

    public native static int disassemblyPackage(byte[] cmd, ProtocolHeader sourceDes, byte[] destinateDes);

    public native static byte[] assemblyPackage(ProtocolHeader sourceDes, byte[] key, byte[] destinateDes);

    public native static byte[] aesEncode(byte[] source);

    public native static byte[] aesDecode(byte[] source);

    public native static byte[] loginDynamicCode(byte[] key, byte[] mStrKey1, int length);

    public static byte[] getLoginDynamicCode(String dynacPW, byte[] randomCode) {
        byte[] mStrKey1 = null;
        // A null password yields an empty array instead of an exception, and so does any encoding
        // or native failure below.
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
