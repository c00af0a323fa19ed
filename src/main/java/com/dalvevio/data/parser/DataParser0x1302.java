/*
 * Acknowledges the reply it handles by always returning true without reading the payload. The
 * public EVENT_TAG "0x1302" is declared alongside, and parse does not use it.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1302 extends AbstractDataParser<Boolean> {

    private static final String TAG = DataParser0x1302.class.getSimpleName();
    public static final String EVENT_TAG = "0x1302";

    @Override
    public Boolean parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
        return true;
    }
}
