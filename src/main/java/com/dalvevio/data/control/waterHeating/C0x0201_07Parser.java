/*
 * Success needs a reply of at least two bytes with a zero second byte; anything shorter yields
 * false, not an exception.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

/**
 * 热水器设置自动温度(0x0201_07)的回复: 数据类型(1) 结果(1), 结果0为成功
 */
public class C0x0201_07Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        return data.length > 1 && data[1] == 0;
    }

}
