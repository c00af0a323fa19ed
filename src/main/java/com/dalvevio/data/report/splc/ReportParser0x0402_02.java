/*
 * Parses a timer report body into a list of OgeSplcTiming objects. It skips a fixed 8-byte prefix
 * (1-byte device type, 4-byte device id, 2-byte MCU version) and reads a one-byte timer count. It
 * then cuts one 49-byte block per timer and passes each block, with the device model, to
 * fillTiming. Each result is stamped with dm's device id.
 */
package com.dalvevio.data.report.splc;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSplcTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：解析 0x0402 数据
 */
public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeSplcTiming>> {
    private final static String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeSplcTiming> parser(ProtocolHeader header, byte[] body, OgeCommonDeviceModel dm) throws Exception {
        //  * 只包含定时信息
        // * char deviceType,数据类型(1)
        // * uint32_t deviceID，设备的deviceID(4)
        // * uint16_t   MCU program version，MCU程序版本(2)
        // * uint8_t  timer_num，定时个数(1)；
        // 每个定时 49 字节

        BytesIO byteIO = new BytesIO(body);
        byteIO.get();
        byteIO.getInt();
        byteIO.getShort();
        // The count is a signed Java byte, so a raw value of 128 to 255 reads as negative and the
        // loop below runs zero times.
        byte num = byteIO.get();
        L.i(TAG, "定时上报 num=" + num);
        List<OgeSplcTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // Blocks are consumed back to back, so with num = 2 the body must hold at least 8 + 2
            // × 49 = 106 bytes.
            byte[] timingBT = byteIO.getBytes(49);
            OgeSplcTiming timing = new OgeSplcTiming();
            timing.fillTiming(timingBT, dm);
            timing.setDeviceId(dm.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }
}
