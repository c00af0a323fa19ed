/*
 * Returns true for the remote-control reply without reading header or data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 设备遥控 （0x1105）
 */
public class DataParser0x1105 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {
        return true;
    }
}
