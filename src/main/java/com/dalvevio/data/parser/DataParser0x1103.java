/*
 * Acknowledges a heartbeat reply, returning true without reading header or data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 心跳包（0x1103）
 */
public class DataParser0x1103 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {
        return true;
    }
}
