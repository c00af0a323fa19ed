/*
 * Accepts every message of this type by returning true, without reading the header or the payload.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1101 extends AbstractDataParser<Boolean> {
    private static final String TAG = DataParser0x1102.class.getSimpleName();
    public static final boolean SHOW_LOG = true;

    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {
        return true;
    }
}
