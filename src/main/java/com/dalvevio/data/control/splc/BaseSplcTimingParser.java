/*
 * Parses a reply carrying timing records into OgeSplcTiming objects sorted by time of day. parser
 * first needs a device model resolved from the header and throws without one. It then reads a
 * leading byte and a result byte, reads a length and a record count, and hands the rest of the
 * data to fillPlugTimings. fillPlugTimings cuts COUNT-byte slices from the same BytesIO in order,
 * so it must run right after the count byte is read.
 */
package com.dalvevio.data.control.splc;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSplcTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseSplcTimingParser extends AbstractControlParser<List<OgeSplcTiming>> {
    private static final String TAG = "BasePlugTimingParser";
    /**
     * Shared by every call to the sort comparator below.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
    /**
     * Bytes per timing record: 32 + 8 + 8 + 1 = 49, taken once per record.
     */
    public static final int COUNT = 32 + 8 + 8 + 1;

    @Override
    public List<OgeSplcTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeSplcTiming> plugTimings = new ArrayList<>();
        BytesIO bytesIO = new BytesIO(data);
        OgeCommonDeviceModel commonDeviceModel = getCommonDevice(header);
        if (commonDeviceModel == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }
        int plugIndex = bytesIO.get() & 0xff;
        int resultTiming = bytesIO.get() & 0xff;
        // Only a result of exactly 1 returns the empty list; any other value goes on to parse
        // records.
        if (resultTiming == 1) {
            L.e("DataParser0x0201_" + plugIndex + "==控制结果不为0");
            return plugTimings;
        }
        short length = bytesIO.getShort();
        L.i(TAG, "定时后续字节长度=" + length);
        // Read as a signed byte, so a count of 0x80 or more is negative and the loop adds no
        // records.
        byte size = bytesIO.get();
        L.e(TAG, "定时的个数===" + size);
        fillPlugTimings(plugTimings, bytesIO, size, commonDeviceModel);
        // HH:mm gives zero-padded 24-hour strings, so string order matches time-of-day order, e.g.
        // "07:30" before "18:05"; the date part plays no role.
        Collections.sort(plugTimings, new Comparator<OgeSplcTiming>() {
            @Override
            public int compare(OgeSplcTiming o1, OgeSplcTiming o2) {
                String s1 = mSimpleDateFormat.format(o1.getExecuteTimeDate());
                String s2 = mSimpleDateFormat.format(o2.getExecuteTimeDate());
                return s1.compareTo(s2);
            }
        });
        return plugTimings;
    }

    /**
     * 填充插座定时信息
     */
    public static void fillPlugTimings(List<OgeSplcTiming> mPlugTimings, BytesIO bytesIO, int size, OgeCommonDeviceModel
            device) {
        for (int i = 0; i < size; i++) {
            OgeSplcTiming timing = new OgeSplcTiming();
            timing.fillTiming(bytesIO.getBytes(BaseSplcTimingParser.COUNT), device);
            mPlugTimings.add(timing);
        }
    }
}
