/*
 * Parses a feeder's timing list into OgeFeedFishTiming objects and keeps them in the order they
 * arrive. parser checks the request's device, reads the sequence and result bytes, logs the length
 * and reads the count. fillPlugTimings then decodes each timing field by field instead of
 * delegating to the model.
 */
package com.dalvevio.data.control.feeder;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFeedFishTiming;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析喂食定时
 */

public class BaseFeederTimingParser extends AbstractControlParser<List<OgeFeedFishTiming>> {

    private static final String TAG = "BaseFeederTimingParser";

    @Override
    public List<OgeFeedFishTiming> parser(ProtocolHeader p, byte[] data) throws Exception {
        List<OgeFeedFishTiming> result = new ArrayList<>();
        BytesIO io = new BytesIO(data);
        final OgeCommonDeviceModel m = getCommonDevice(p);
        if (m == null) {
            throw new Exception("BaseFeederTimingParser request的device为null");
        }
        int sn = io.get() & 0xff;//序列号
        int b = io.get() & 0xff;
        // A failed result here returns null, not an empty list, so callers must check for null.
        if (b == 1) {
            L.e("DataParser0x0201_" + sn + "==" + "控制结果不为0");
            return null;
        }
        L.i(TAG, "定时后续字节长度=" + io.getShort());
        byte count = io.get();
        L.e(TAG, "定时的个数===" + count);
        fillPlugTimings(result, io, count, m);
        return result;
    }

    public static void fillPlugTimings(List<OgeFeedFishTiming> result, BytesIO io, int count, OgeCommonDeviceModel model) {
        for (int i = 0; i < count; i++) {
            OgeFeedFishTiming t = new OgeFeedFishTiming();
            // Each timing is read in this order: serial byte, 32-byte name, enabled, period,
            // action, an int execute time, 4 raw modify-date bytes and an int modify user. The
            // sender's layout must match this order.
            t.setSerial(io.get() & 0xff);
            t.setTimingName(io.getString(32));
            t.setEnabled(io.get() & 0xff);
            // Period keeps the signed byte, while serial, enabled and action are masked to 0..255.
            t.setPeriod(io.get());
            t.setAction(io.get() & 0xff);
            t.setExecuteTime(io.getInt());
            t.setLastModifyDate(io.getBytes(4));
            t.setLastModifyUser(io.getInt());
            // The device id comes from the request's model, not from the stream.
            t.setDeviceId(model.getDeviceID());
            result.add(t);
        }
    }
}
