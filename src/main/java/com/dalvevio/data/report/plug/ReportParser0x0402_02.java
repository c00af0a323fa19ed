/*
 * Decodes a plug timing report into a list of OgeSwitchTiming entries, each tagged with the device
 * id. After skipping the leading byte, int and short, it reads a count byte. It then passes one
 * fixed 49-byte record per entry to fillTiming along with the device model.
 */
package com.dalvevio.data.report.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeSwitchTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_02 extends AbstractReportParser<List<OgeSwitchTiming>> {
    private static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeSwitchTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        // The count is a signed byte, so only counts 0 to 127 produce entries.
        byte num=io.get();
        L.i(TAG,"定时上报 num="+num);

        List<OgeSwitchTiming> ls=new ArrayList<>();
        for (int i=0;i<num;i++){
            OgeSwitchTiming timing=new OgeSwitchTiming();
            timing.fillTiming(io.getBytes(49),deviceModel);
            timing.setDeviceId(deviceModel.getDeviceID());
            ls.add(timing);
        }
        return ls;
    }
}
