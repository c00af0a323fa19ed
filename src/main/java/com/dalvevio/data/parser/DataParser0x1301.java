/*
 * Acknowledges the reply it handles by always returning true without reading the payload. The
 * public EVENT_TAG "0x1301" is declared alongside, and parse does not use it.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1301 extends AbstractDataParser<Boolean> {

    private static final String TAG = DataParser0x1301.class.getSimpleName();
    public static final String EVENT_TAG = "0x1301";

    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
        return true;
    }
}
