/*
 * Skips an int, a byte and another int (9 bytes), then returns true when the tenth byte of the
 * body is zero.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

public class C0x0209Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        bIo.getInt();
        bIo.get();
        bIo.getInt();
        return bIo.get() == 0;
    }

}
