/*
 * Decodes a reply listing switch timings into OgeSwitchTiming objects, kept in wire order. parser
 * reads a key byte, a result byte, a two-byte length and a count byte, then hands the buffer to
 * fillPlugTimings for count fixed-layout records. The fill method is public and static, so other
 * parsers can reuse it with a device whose ID is set on each record.
 */
package com.dalvevio.data.control.light.clock;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeSwitchModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import java.util.ArrayList;
import java.util.List;

public class BaseClockTimingParser extends AbstractControlParser<List<OgeSwitchTiming>> {
    private static final String TAG = "BaseFeederTimingParser";

    @Override
    public List<OgeSwitchTiming> parser(ProtocolHeader header, byte[] content) {
        List<OgeSwitchTiming> timings = new ArrayList<>();
        final BytesIO buf = new BytesIO(content);
        int key1 = buf.get() & 0xff;
        int result = buf.get() & 0xff;
        // On a result of 1 the empty list is returned, not null.
        if (result == 1) {
            L.e("DataParser0x0201_" + key1 + "==控制结果不为0");
            return timings;
        }

        short length = buf.getShort();
        L.i(TAG, "定时后续字节长度=" + length);
        // Read without masking, so a count byte above 0x7F becomes negative and the loop reads no
        // records.
        int count = buf.get();
        L.e(TAG, "定时的个数===" + count);
        fillPlugTimings(timings, buf, count, null);
        return timings;
    }

    /**
     * Each record is read as fields of 1, 1, 32, 1, 1, 1, 4, 4 and 4 bytes, 49 in all, so buf must
     * hold count full records.
     */
    public static void fillPlugTimings(List<OgeSwitchTiming> timings,
                                       BytesIO buf, int count, OgeSwitchModel device) {
        for (int i = 0; i < count; i++) {
            OgeSwitchTiming timing = new OgeSwitchTiming();

            timing.setSerial(buf.get() & 0xff);
            timing.setSwitchSerial(buf.get() & 0xff);
            timing.setTimingName(buf.getString(32));
            timing.setEnabled(buf.get() & 0xff);
            timing.setPeriod(buf.get() & 0xff);
            timing.setSwitchState(buf.get());
            timing.setExecuteTime(buf.getInt());
            timing.setLastModifyDate(buf.getBytes(4));
            timing.setLastModifyUser(buf.getInt());
            // parser() passes no device
            if (device != null) {
                timing.setDeviceId(device.getDeviceID());
            }
            timings.add(timing);
        }
    }
}
