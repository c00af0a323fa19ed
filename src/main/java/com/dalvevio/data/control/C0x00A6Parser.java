/*
 * Returns the first 32 bytes of the body and ignores anything after them.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

public class C0x00A6Parser extends AbstractControlParser<byte[]> {

    @Override
    public byte[] parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        return bIo.getBytes(32);
    }

}
