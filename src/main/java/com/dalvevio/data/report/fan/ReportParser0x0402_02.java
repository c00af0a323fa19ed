/*
 * Decodes a fan timing report into a list of OgeFanTiming entries, each tagged with the device id.
 * After skipping the leading byte, int and short, it reads a count byte. It then passes one fixed
 * 49-byte record per entry to fillTiming along with the device model.
 */
package com.dalvevio.data.report.fan;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeFanTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeFanTiming>> {
    private static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeFanTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        byte num=io.get();
        L.i(TAG,"定时上报 num="+num);

        List<OgeFanTiming> ls=new ArrayList<>();
        for (int i=0;i<num;i++){
            OgeFanTiming timing=new OgeFanTiming();
            // Each record is exactly 49 bytes, so three entries consume 147 bytes after the count;
            // a different size would misalign every later record.
            timing.fillTiming(io.getBytes(49),deviceModel);
            timing.setDeviceId(deviceModel.getDeviceID());
            ls.add(timing);
        }
        return ls;
    }
}
