/*
 * Skips the first 54 bytes of the body, reads a short length and returns that many of the
 * following bytes.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

public class C0x00A1Parser extends AbstractControlParser<byte[]> {

    @Override
    public byte[] parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        bIo.getBytes(54);
        return bIo.getBytes(bIo.getShort());
    }

}
