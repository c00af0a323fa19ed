/*
 * Decodes a device reply into a map. After a key byte, a result byte and a skipped two-byte field,
 * it reads the current time, two signed timezone bytes and an unsigned timezone id.
 */
package com.dalvevio.data.control.light.clock;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import java.util.HashMap;
import java.util.Map;

public class BaseClockTimeParser extends AbstractControlParser<Map<String, Object>> {
    private static final String TAG = "BaseFeederTimingParser";
    /**
     * Map keys used by parser. CURRENT_TIME and TIME_ZONE_ID hold Integer values, but the two
     * timezone keys hold Byte values.
     */
    public static final String TIMEZONE_H = "timezoneH";
    public static final String TIMEZONE_M = "timezoneM";
    public static final String CURRENT_TIME = "current_time";
    public static final String TIME_ZONE_ID = "timeZoneId";

    @Override
    public Map<String, Object> parser(ProtocolHeader header, byte[] content) {
        Map<String, Object> map = new HashMap<>();
        final BytesIO buf = new BytesIO(content);
        int key1 = buf.get() & 0xff;
        int result = buf.get() & 0xff;
        // A result of 1 yields null rather than an empty map.
        if (result == 1) {
            L.e("DataParser0x0201_" + key1 + "==控制结果不为0");
            return null;
        }
        buf.getShort();
        int currentTime = buf.getInt();
        // Kept signed, so a byte 0xF8 is stored as -8.
        byte timezoneH = buf.get();
        byte timezoneM = buf.get();
        int timeZoneId = buf.get() & 0xff;

        map.put(CURRENT_TIME, currentTime);
        map.put(TIMEZONE_H, timezoneH);
        map.put(TIMEZONE_M, timezoneM);
        map.put(TIME_ZONE_ID, timeZoneId);
        return map;
    }
}
