/*
 * Treats every feeder reply of this kind as success. parser reads neither the header nor the data
 * and always returns true.
 */
package com.dalvevio.data.control.feeder;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_02Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader p, byte[] data) {
        return true;
    }

}
