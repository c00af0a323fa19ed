/*
 * Reads a 2-byte length from the start of the payload and returns that many following bytes; the
 * header is ignored.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 远程服务器验证反馈
 */
public class DataParser0x1108 extends AbstractDataParser<byte[]> {

    @Override
    public byte[] parse(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        byte[] returnData = bytesIO.getBytes(bytesIO.getShort());
        return returnData;
    }
}
