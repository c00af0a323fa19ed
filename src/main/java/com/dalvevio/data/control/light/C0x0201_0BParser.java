package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.control.light.clock.BaseClockTimeParser;

/**
 * 0x0B sets the auto-shutdown of a light; on the clock light (subType 3) it queries the clock's time
 * and time zone, whose reply BaseClockTimeParser reads.
 */
public class C0x0201_0BParser extends AbstractControlParser<Object> {

    @Override
    public Object parser(ProtocolHeader p, byte[] data) throws Exception {
        // Sub type 3 is the clock light. Its reply to 0x0B carries its time and time zone, not a
        // result byte.
        if (getCommonDevice(p).getDeviceSubType() == 3) {
            return new BaseClockTimeParser().parser(p, data);
        }
        BytesIO io = new BytesIO(data);
        // Any other light: skip the first byte; a result of 0 means success.
        io.get();
        return (io.get() & 0xff) == 0;
    }

}
