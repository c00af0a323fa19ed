/*
 * Turns a control reply into a success flag. The first byte is skipped, and only a second byte of
 * 0 gives true.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {

    /**
     * 获取源数据的时侯，作一下解析
     */
    @Override
    public Boolean parser(ProtocolHeader header, byte[] content) {
        BytesIO buf = new BytesIO(content);
        buf.get();
        int result = buf.get() & 0xff;
        // For example, 0x01 or 0xFF gives false.
        if (result == 0) {
            return true;
        } else {
            return false;
        }
    }
}
