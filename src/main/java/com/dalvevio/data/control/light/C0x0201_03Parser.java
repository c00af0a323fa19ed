/*
 * Turns the device's reply into a Boolean: the first byte is skipped, and the second byte decides
 * success.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

/**
 * 设置开关功能(0x0201_03)的回复: 序列号, 结果(0 成功)
 */
public class C0x0201_03Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader p, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 序列号，暂时没用
        // Masking with 0xff reads the result unsigned, so 0x80 becomes 128 rather than -128.
        int r = io.get() & 0xff;
        return r == 0;
    }

}
