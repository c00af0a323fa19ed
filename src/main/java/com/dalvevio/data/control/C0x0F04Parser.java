/*
 * Ignores header and body and always returns true.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;

public class C0x0F04Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] body) {
        return true;
    }

}
