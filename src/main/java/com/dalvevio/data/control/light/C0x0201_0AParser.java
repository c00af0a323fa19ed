/*
 * Reads the reply as a Boolean: the first byte is skipped, and success means the second byte, read
 * unsigned, is zero.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_0AParser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader p, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();
        return (io.get() & 0xff) == 0;
    }

}
