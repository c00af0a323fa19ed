/*
 * Reads two values after skipping the leading byte, int and short, and returns them as a list: an
 * unsigned byte index at position 0 and an int at position 1.
 */
package com.dalvevio.data.report.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_44 extends AbstractReportParser<List<Integer>> {
    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<Integer> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        List<Integer> ls=new ArrayList<>();
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        // Masked with 0xff, so the index runs 0 to 255; position in the list is the only label on
        // each value.
        int index=io.get()&0xff;
        int sceneRoundNumber=io.getInt();

        ls.add(index);
        ls.add(sceneRoundNumber);
        return ls;
    }
}
