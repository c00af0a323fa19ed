/*
 * Decodes a reply listing infrared appliance timings into OgeIrApplianceTiming objects, each
 * tagged with the ID of the device found for the request header, then sorts them by time of day.
 * parser looks up the device, reads a key byte, a result byte, a two-byte length and a count, then
 * hands the buffer to fillIRTimings. fillIRTimings reads the variable-length records one after
 * another. A single static HH:mm formatter serves every comparison.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeIrApplianceTiming;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseIRTimingParser extends AbstractControlParser<List<OgeIrApplianceTiming>> {

    private static final String TAG = "BasePlugTimingParser";
    public static final int COUNT = 49;
    private static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");


    /**
     * 根据设备应答包 解析出定时数据
     *
     * @return 定时model实体
     */
    @Override
    public List<OgeIrApplianceTiming> parser(ProtocolHeader header, byte[] content) throws Exception {
        List<OgeIrApplianceTiming> timings = new ArrayList<>();
        BytesIO buf = new BytesIO(content);
        OgeCommonDeviceModel device = getCommonDevice(header);
        // The device lookup comes before any byte is read, so a missing device throws even for a
        // failed reply.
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
        // Signed read: a count byte above 0x7F is negative, and fillIRTimings then adds nothing.
        int count = buf.get();
        L.e(TAG, "定时的个数===" + count);
        fillIRTimings(timings, buf, count, device);
        // Compares zero-padded HH:mm strings, so only hour and minute matter: 09:30 sorts before
        // 18:05 whatever the dates. The sort is stable, so equal times keep wire order.
        Collections.sort(timings, new Comparator<OgeIrApplianceTiming>() {
            @Override
            public int compare(OgeIrApplianceTiming timing1, OgeIrApplianceTiming timing2) {
                return mSimpleDateFormat.format(timing1.getExecuteTimeDate()).compareTo(mSimpleDateFormat.format(timing2.getExecuteTimeDate()));
            }
        });
        return timings;
    }

    /**
     * Records differ in size, because each short read just before the content, description and
     * struct sets how many bytes the next read takes. A wrong length shifts every later record.
     * device must be non-null, since its ID is read for every record.
     */
    public static void fillIRTimings(List<OgeIrApplianceTiming> timings,
                                     BytesIO buf, int count, OgeCommonDeviceModel device) {
        for (int i = 0; i < count; i++) {
            OgeIrApplianceTiming timing = new OgeIrApplianceTiming();
            timing.setSerial(buf.get() & 0xff);
            timing.setEnabled(buf.get() & 0xff);
            timing.setPeriod(buf.get() & 0xff);
            timing.setExecuteTime(buf.getInt());
            timing.setApplicanceID(buf.getInt());
            timing.setApplicanceType((byte) (buf.get() & 0xff));
            timing.setActionContentLength(buf.getShort());
            timing.setActionContent(buf.getString(timing.getActionContentLength()));
            timing.setActionDespLength(buf.getShort());
            timing.setActionDesp(buf.getString(timing.getActionDespLength()));
            timing.setActionStructLength(buf.getShort());
            timing.setActionStruct(buf.getBytes(timing.getActionStructLength()));
            timing.setLastModifyDate(buf.getBytes(4));
            timing.setLastModifyUser(buf.getInt());
            timing.setDeviceId(device.getDeviceID());
            timings.add(timing);
        }
    }

}
