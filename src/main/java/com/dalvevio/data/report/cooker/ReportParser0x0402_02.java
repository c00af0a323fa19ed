/*
 * Decodes a cooker timing report into a list of OgeCookerTiming entries, each tagged with the
 * device id. After skipping the leading byte, int and short, it reads a count byte. It then slices
 * one fixed 55-byte record per entry and passes each record to fillTiming along with the device
 * model.
 */
package com.dalvevio.data.report.cooker;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCookerTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeCookerTiming>> {
    private static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeCookerTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        // The count is a signed byte, so only counts 0 to 127 produce entries.
        byte num=io.get();
        L.i(TAG,"定时上报 num="+num);

        List<OgeCookerTiming> ls=new ArrayList<>();
        for (int i=0;i<num;i++){
            OgeCookerTiming timing=new OgeCookerTiming();
            timing.fillTiming(io.getBytes(55),deviceModel);
            timing.setDeviceId(deviceModel.getDeviceID());
            ls.add(timing);
        }
        return ls;
    }
}
