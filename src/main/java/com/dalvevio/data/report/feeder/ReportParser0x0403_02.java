/*
 * Returns a two-element array holding the int after the leading byte and the byte that follows the
 * skipped short.
 */
package com.dalvevio.data.report.feeder;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

public class ReportParser0x0403_02 extends AbstractReportParser<int[]> {
    private static final String TAG ="ReportParser0x0403_02";
    @Override
    public int[] parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io=new BytesIO(data);
        int values[]=new int[2];
        io.get();
        values[0]=io.getInt();

        io.getShort();
        // Masking with 0xff keeps the byte unsigned, so values run 0 to 255; for example, 0xC8
        // gives 200 rather than -56.
        values[1]=io.get()&0xff;

        return values;
    }
}
