/*
 * Turns a cooker's timing-list reply into OgeCookerTiming objects sorted by time of day. parser
 * first checks that the request has a known device. It then reads a sequence byte and a result
 * byte, logs the length field, and reads the timing count. fillPlugTimings cuts one fixed-size
 * block per timing and lets each OgeCookerTiming fill itself with the device model. The finished
 * list is sorted by the HH:mm text of each execute time.
 */
package com.dalvevio.data.control.cooker;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 解析定时，按执行时间排序
 */
public class BaseCookerTimingParser extends AbstractControlParser<List<OgeCookerTiming>> {

    private static final String TAG = "BasePlugTimingParser";
    /**
     * Because both sides are formatted as "HH:mm", the comparison is by time of day, so 07:30
     * sorts before 18:05 whatever the dates are.
     */
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
    public static final int COUNT = 55;//一个定时的长度

    @Override
    public List<OgeCookerTiming> parser(ProtocolHeader p, byte[] data) throws Exception {
        List<OgeCookerTiming> result = new ArrayList<>();
        BytesIO io = new BytesIO(data);
        final OgeCommonDeviceModel m = getCommonDevice(p);
        if (m == null) {
            throw new Exception("BasePlugTimingParser request的device为null");
        }
        int sn = io.get() & 0xff;//序列号
        int b = io.get() & 0xff;
        // A result byte of 1 ends parsing with an empty list, not null; any other value goes on.
        if (b == 1) {
            L.e("DataParser0x0201_" + sn + "==" + "控制结果不为0");
            return result;
        }
        L.i("BasePlugTimingParser", "定时后续字节长度=" + io.getShort());
        byte count = io.get();
        L.e("BasePlugTimingParser", "定时的个数===" + count);
        // With no timings the method returns before fillPlugTimings and the sort run.
        if (count == 0) {
            return result;
        }
        fillPlugTimings(result, io, count, m);

        Collections.sort(result, new Comparator<OgeCookerTiming>() {
            @Override
            public int compare(OgeCookerTiming o1, OgeCookerTiming o2) {
                return mSimpleDateFormat.format(o1.getExecuteTimeDate()).compareTo(mSimpleDateFormat.format(o2.getExecuteTimeDate()));
            }
        });
        return result;
    }

    public static void fillPlugTimings(List<OgeCookerTiming> result, BytesIO io, int count, OgeCommonDeviceModel model) {
        for (int i = 0; i < count; i++) {
            OgeCookerTiming t = new OgeCookerTiming();
            // Each timing is a 55-byte block, so count timings use 55 × count bytes, e.g. 110
            // bytes for 2.
            t.fillTiming(io.getBytes(55), model);
            result.add(t);
        }
    }
}
