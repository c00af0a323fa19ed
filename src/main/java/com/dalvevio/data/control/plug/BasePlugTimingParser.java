/*
 * Decodes a reply listing plug switch timings and sorts them by time of day. The buffer is sliced
 * into fixed COUNT-byte blocks, and OgeSwitchTiming.fillTiming turns each block, together with the
 * device found for the request header, into an object. This parser only handles the header fields,
 * the slicing and the ordering.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasePlugTimingParser extends AbstractControlParser<List<OgeSwitchTiming>> {

    private static final String TAG = "BasePlugTimingParser";
    /**
     * Size of one timing record. fillPlugTimings takes this many bytes per record, so 3 records
     * consume 147 bytes.
     */
    public static final int COUNT = 49;

    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");


    /**
     * 根据设备应答包 解析出定时数据
     *
     * @return 定时model实体
     */
    @Override
    public List<OgeSwitchTiming> parser(ProtocolHeader header, byte[] content) throws Exception {
        List<OgeSwitchTiming> timings = new ArrayList<>();
        BytesIO buf = new BytesIO(content);
        OgeCommonDeviceModel device = getCommonDevice(header);
        // A missing device throws before the reply is examined, so failed replies also throw when
        // no device is found.
        if (device == null) {
            throw new Exception(TAG + " request的device为null");
        }
        int key1 = buf.get() & 0xff;
        int result = buf.get() & 0xff;
        if (result == 1) {
            L.e("DataParser0x0201_" + key1 + "==控制结果不为0");
            return timings;
        }

        short length = buf.getShort();
        L.i(TAG, "定时后续字节长度=" + length);
        int count = buf.get();
        L.e(TAG, "定时的个数===" + count);
        fillPlugTimings(timings, buf, count, device);
        // Sorts by HH:mm text only, ignoring dates. Equal times keep wire order because the sort
        // is stable.
        Collections.sort(timings, new Comparator<OgeSwitchTiming>() {
            @Override
            public int compare(OgeSwitchTiming timing1, OgeSwitchTiming timing2) {
                return mSimpleDateFormat.format(timing1.getExecuteTimeDate()).compareTo(mSimpleDateFormat.format(timing2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    public static void fillPlugTimings(List<OgeSwitchTiming> timings,
                                       BytesIO buf, int count, OgeCommonDeviceModel device) {
        OgeSwitchTiming timing = null;
        for (int i = 0; i < count; i++) {
            timing = new OgeSwitchTiming();
            timing.fillTiming(buf.getBytes(COUNT), device);
            timings.add(timing);
        }
    }
}
