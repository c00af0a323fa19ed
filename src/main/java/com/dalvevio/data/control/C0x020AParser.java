/*
 * Skips two ints and returns true only when the ninth byte of the body (offset 8) equals 1.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

public class C0x020AParser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] body) {
        BytesIO bIo = new BytesIO(body);
        bIo.getInt();
        bIo.getInt();
        return bIo.get() == 1;
    }

}
