/*
 * Returns the feeder control result byte as a value from 0 to 255, after skipping the sequence
 * byte. The caller decides what each value means.
 */
package com.dalvevio.data.control.feeder;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_01Parser extends AbstractControlParser<Integer> {

    @Override
    public Integer parser(ProtocolHeader p, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 序列号，暂时没用
        return io.get() & 0xff;
    }

}
