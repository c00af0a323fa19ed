/*
 * Returns true for the online-status query reply without reading header or data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 查询设备在线状态（0x1104）
 */
public class DataParser0x1104 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {
        return true;
    }
}
