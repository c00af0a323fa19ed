/*
 * Reads four values after skipping the leading byte, int and short, and returns them in read order
 * as a list: two unsigned bytes, status and type, followed by two ints.
 */
package com.dalvevio.data.report.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_45 extends AbstractReportParser<List<Integer>> {
    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<Integer> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        List<Integer> ls=new ArrayList<>();
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        int status=io.get()&0xff;
        int type=io.get()&0xff;
        int timingValue=io.getInt();
        int sceneValue=io.getInt();
        // The list order must match the read order, since positions 0 to 3 are the only way to
        // tell the values apart.
        ls.add(status);
        ls.add(type);
        ls.add(timingValue);
        ls.add(sceneValue);
        return ls;
    }
}
