/*
 * Acknowledges the energy-usage upload, returning true without reading header or data.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 设备上传当前能耗⽤电数据(0x0F04)
 */
public class DataParser0x0F04 extends AbstractDataParser<Boolean> {
    @Override
    public Boolean parse(ProtocolHeader header, byte[] data) {

        return true;
    }
}
