/*
 * Handles the current serial-number reply. The returned string is fixed and does not depend on the
 * header or the data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 获取当前流水号
 */
public class DataParser0x1106 extends AbstractDataParser<String> {
    private static final String TAG = "DataParser0x1106";

    @Override
    public String parse(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        String streamCode = "";
        return streamCode;
    }
}
