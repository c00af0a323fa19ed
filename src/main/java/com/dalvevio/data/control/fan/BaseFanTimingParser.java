/*
 * Turns a fan's timing-list reply into OgeFanTiming objects sorted by time of day. parser checks
 * the request's device, reads the sequence and result bytes, logs the length and reads the count.
 * fillPlugTimings then slices one 49-byte block per timing. The list is ordered by the HH:mm text
 * of each execute time, so only hour and minute matter.
 */
package com.dalvevio.data.control.fan;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 解析定时，按执行时间排序
 */
public class BaseFanTimingParser extends AbstractControlParser<List<OgeFanTiming>> {

    private static final String TAG = "BasePlugTimingParser";
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
    public static final int COUNT = 49;//一个定时的长度

    @Override
    public List<OgeFanTiming> parser(ProtocolHeader p, byte[] data) throws Exception {
        List<OgeFanTiming> result = new ArrayList<>();
        BytesIO io = new BytesIO(data);
        final OgeCommonDeviceModel m = getCommonDevice(p);
        if (m == null) {
            throw new Exception("BaseFanTimingParser request的device为null");
        }
        int sn = io.get() & 0xff;//序列号
        int b = io.get() & 0xff;
        // Result 1 returns the still-empty list rather than null.
        if (b == 1) {
            L.e("DataParser0x0201_" + sn + "==" + "控制结果不为0");
            return result;
        }
        L.i("BasePlugTimingParser", "定时后续字节长度=" + io.getShort());
        byte count = io.get();
        L.e("BasePlugTimingParser", "定时的个数===" + count);
        // There is no zero check here: with count 0 the loop reads nothing and the sort sees an
        // empty list.
        fillPlugTimings(result, io, count, m);

        Collections.sort(result, new Comparator<OgeFanTiming>() {
            @Override
            public int compare(OgeFanTiming o1, OgeFanTiming o2) {
                return mSimpleDateFormat.format(o1.getExecuteTimeDate()).compareTo(mSimpleDateFormat.format(o2.getExecuteTimeDate()));
            }
        });
        return result;
    }

    public static void fillPlugTimings(List<OgeFanTiming> result, BytesIO io, int count, OgeCommonDeviceModel model) {
        for (int i = 0; i < count; i++) {
            OgeFanTiming t = new OgeFanTiming();
            // At 49 bytes per fan timing, three timings take 147 bytes of the stream.
            t.fillTiming(io.getBytes(49), model);
            result.add(t);
        }
    }
}
