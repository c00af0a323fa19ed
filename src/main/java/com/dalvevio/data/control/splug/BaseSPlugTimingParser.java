/*
 * Parses a reply carrying timing records into OgeSPlugTiming objects sorted by time of day. parser
 * needs a device model from the header and throws without one. It then reads a leading byte and a
 * result byte, reads a length and a record count, and passes the rest to fillPlugTimings.
 * fillPlugTimings takes 16-byte slices per record from the same BytesIO in order, so it must
 * follow the count byte.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseSPlugTimingParser extends AbstractControlParser<List<OgeSPlugTiming>> {
    private static final String TAG = "BaseSPlugTimingParser";
    /**
     * Shared by every call to the sort comparator below.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
    /**
     * 每条定时数据的字节长度
     */
    public static final int COUNT = 16;

    @Override
    public List<OgeSPlugTiming> parser(ProtocolHeader header, byte[] data) throws Exception {
        List<OgeSPlugTiming> plugTimings = new ArrayList<>();
        BytesIO bytesIO = new BytesIO(data);
        OgeCommonDeviceModel commonDeviceModel = getCommonDevice(header);
        if (commonDeviceModel == null) {
            throw new Exception("BasePlugTimingParser request的device为null");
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
        // Signed byte: a count of 0x80 or more is negative, so no records are added.
        byte size = bytesIO.get();
        L.e(TAG, "定时的个数===" + size);
        fillPlugTimings(plugTimings, bytesIO, size, commonDeviceModel);
        // Zero-padded HH:mm strings compare in time-of-day order, e.g. "06:45" before "21:10";
        // dates are ignored.
        Collections.sort(plugTimings, new Comparator<OgeSPlugTiming>() {
            @Override
            public int compare(OgeSPlugTiming o1, OgeSPlugTiming o2) {
                String s1 = mSimpleDateFormat.format(o1.getExecuteTimeDate());
                String s2 = mSimpleDateFormat.format(o2.getExecuteTimeDate());
                return s1.compareTo(s2);
            }
        });
        return plugTimings;
    }

    public static void fillPlugTimings(List<OgeSPlugTiming> mPlugTimings, BytesIO bytesIO, int size, OgeCommonDeviceModel
            device) {
        for (int i = 0; i < size; i++) {
            OgeSPlugTiming timing = new OgeSPlugTiming();
            timing.fillTiming(bytesIO.getBytes(BaseSPlugTimingParser.COUNT), device);
            mPlugTimings.add(timing);
        }
    }
}
