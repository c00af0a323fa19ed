/*
 * Returns the int that follows the single leading byte of the payload; the rest of the payload is
 * not read, and neither the header nor the device model is used.
 */
package com.dalvevio.data.report.feeder;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

public class ReportParser0x0403_01 extends AbstractReportParser<Integer> {
    private static final String TAG ="ReportParser0x0403_01";
    @Override
    public Integer parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io=new BytesIO(data);
        io.get();
        int did=io.getInt();

        return did;
    }
}
