/*
 * Parses a light's timing list into OgeLightTiming objects in the order received, without sorting.
 * parser checks the request's device and the result byte, logs the length and reads the count.
 * fillPlugTimings then slices one block per timing, and the block size depends on the device's
 * subtype.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析灯的定时
 */
public class BaseLightTimingParser extends AbstractControlParser<List<OgeLightTiming>> {

    private static final String TAG = "BaseLightTimingParser";

    @Override
    public List<OgeLightTiming> parser(ProtocolHeader p, byte[] data) throws Exception {
        List<OgeLightTiming> result = new ArrayList<>();
        BytesIO io = new BytesIO(data);
        final OgeCommonDeviceModel m = getCommonDevice(p);
        if (m == null) {
            throw new Exception("BasePlugTiBaseLightTimingParser  request的device为null");
        }
        int sn = io.get() & 0xff;//序列号
        int b = io.get() & 0xff;
        if (b == 1) {
            L.e("DataParser0x0201_" + sn + "==" + "控制结果不为0");
            // Result 1 returns null rather than an empty list.
            return null;
        }
        L.i(TAG, "定时后续字节长度=" + io.getShort());
        byte count = io.get();
        L.e(TAG, "定时的个数===" + count);
        fillPlugTimings(result, io, count, m);
        return result;
    }

    public static void fillPlugTimings(List<OgeLightTiming> result, BytesIO io, int count, OgeCommonDeviceModel model) {
        for (int i = 0; i < count; i++) {
            OgeLightTiming t = new OgeLightTiming();
            // 子类型 3 的定时长度为 55，其余为 51
            if (model.getDeviceSubType() == 3) {
                t.fillTiming(io.getBytes(55), model);
            } else {
                t.fillTiming(io.getBytes(51), model);
            }

            result.add(t);
        }
    }


}
