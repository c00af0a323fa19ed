/*
 * Decodes a light timing report into a list of OgeLightTiming entries. After skipping the leading
 * byte, int and short, it reads a count byte and fills one timing per fixed-size record through
 * fillTiming. The record size depends on the device subtype.
 */
package com.dalvevio.data.report.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightTiming;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_42 extends AbstractReportParser<List<OgeLightTiming>> {
    public static final String TAG = "ReportParser0x0402_42";
    @Override
    public List<OgeLightTiming> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        byte num=io.get();



        List<OgeLightTiming> ls=new ArrayList<>();
        for (int i=0;i<num;i++){
            OgeLightTiming timing=new OgeLightTiming();
            byte rawData[];
            // Subtype 3 records are 55 bytes and all others are 51, so three subtype-3 entries
            // consume 165 bytes after the count; a wrong size desynchronizes every following
            // record.
            if (deviceModel.getDeviceSubType()==3){
                rawData=io.getBytes(55);
            }else {
                rawData=io.getBytes(51);
            }
            timing.fillTiming(rawData,deviceModel);
            ls.add(timing);
        }
        return ls;
    }
}
