/*
 * Returns the first 32 bytes of the server-verification payload. The header and any bytes after
 * those 32 are ignored.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 远程服务器验证
 */
public class DataParser0x1107 extends AbstractDataParser<byte[]> {
    private static final String TAG = "DataParser0x1107";

    @Override
    public byte[] parse(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        byte[] bytes = bytesIO.getBytes(32);
        return bytes;
    }
}
