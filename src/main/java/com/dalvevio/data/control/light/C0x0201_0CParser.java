package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.control.light.voice.BaseAutoCloseParser;

/**
 * 0x0C queries the auto-shutdown of a light (BaseAutoCloseParser: enable1 seconds4); on the clock
 * light (subType 3) it sets the clock's time and time zone.
 */
public class C0x0201_0CParser extends AbstractControlParser<Object> {

    @Override
    public Object parser(ProtocolHeader p, byte[] data) throws Exception {
        // Every light but the clock light answers 0x0C with its auto-shutdown. The clock light
        // answers with a plain result, where 0 means success.
        if (getCommonDevice(p).getDeviceSubType() != 3) {
            return new BaseAutoCloseParser().parser(p, data);
        }
        BytesIO io = new BytesIO(data);
        io.get();
        return (io.get() & 0xff) == 0;
    }

}
