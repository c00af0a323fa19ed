/*
 * Acknowledges the device current-status message, returning true without reading header or data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 设备当前状态数据
 */
public class DataParser0x0F03 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {
        return true;
    }
}
