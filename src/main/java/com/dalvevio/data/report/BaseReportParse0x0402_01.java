/*
 * Decodes a work-state report: it skips the leading byte, int and short, reads a short-prefixed
 * block of state bytes, stores it on the given device model and returns that model.
 */
package com.dalvevio.data.report;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.Arrays;

public class BaseReportParse0x0402_01 extends AbstractReportParser<OgeCommonDeviceModel> {
    private static final String TAG = "BaseReportParse0x0402";

    @Override
    public OgeCommonDeviceModel parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        // This short sets how many state bytes follow, so the reads above must stay in order
        // because they all advance one cursor.
        int stateDataLen=io.getShort();
        byte stateData[]=io.getBytes(stateDataLen);
        L.i(TAG,"0x0402_01 上报的工作状态:"+ Arrays.toString(stateData));
        deviceModel.setReportStates(stateData);
        return deviceModel;
    }

}
