/*
 * Parses a timer report body into a list of OgeSPlugTiming objects. It skips a fixed 8-byte prefix
 * (1-byte type, 4-byte id, 2-byte version) and reads a one-byte count. It then slices one 16-byte
 * block per timer, passes each to fillTiming with the device model, and stamps it with dm's device
 * id.
 */
package com.dalvevio.data.report.splug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSPlugTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_03 extends AbstractReportParser<List<OgeSPlugTiming>> {
    private final static String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeSPlugTiming> parser(ProtocolHeader header, byte[] body, OgeCommonDeviceModel dm) throws Exception {
        //  * 只包含定时信息
        // * char deviceType,数据类型(1)
        // * uint32_t deviceID，设备的deviceID(4)
        // * uint16_t   MCU program version，MCU程序版本(2)
        // * uint8_t  timer_num，定时个数(1)；
        // 每个定时 16 字节

        BytesIO byteIO = new BytesIO(body);
        byteIO.get();
        byteIO.getInt();
        byteIO.getShort();
        // The count is signed, so raw values above 127 become negative and yield an empty list.
        byte num = byteIO.get();
        L.i(TAG, "定时上报 num=" + num);
        List<OgeSPlugTiming> timingList = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // With num = 3 the body must hold at least 8 + 3 × 16 = 56 bytes.
            byte[] timingBT = byteIO.getBytes(16);
            OgeSPlugTiming timing = new OgeSPlugTiming();
            timing.fillTiming(timingBT, dm);
            timing.setDeviceId(dm.getDeviceID());
            timingList.add(timing);
        }
        return timingList;
    }
}
