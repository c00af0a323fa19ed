/*
 * Decodes an auto-close reply into a two-item list: the enable flag as an unsigned byte, then a
 * four-byte auto-off value, both read after a key byte, a result byte and a skipped two-byte
 * field.
 */
package com.dalvevio.data.control.light.voice;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import java.util.ArrayList;
import java.util.List;

public class BaseAutoCloseParser extends AbstractControlParser<List<Integer>> {

    @Override
    public List<Integer> parser(ProtocolHeader header, byte[] content) {
        List<Integer> list = new ArrayList<>();
        final BytesIO buf = new BytesIO(content);
        int key1 = buf.get() & 0xff;
        int result = buf.get() & 0xff;
        // Returns null, not an empty list, when the result byte is 1.
        if (result == 1) {
            L.e("DataParser0x0201_" + key1 + "==控制结果不为0");
            return null;
        }
        buf.getShort();
        int enable = buf.get() & 0xff;
        int autoOff = buf.getInt();
        list.add(enable);
        list.add(autoOff);
        return list;
    }
}
