/*
 * Decodes a codeset report into a Result0x040601. Three leading ints become did, uid and
 * sessionId. After skipping a byte, an int and a short, it reads a short count and then that many
 * ints into the codesets array.
 */
package com.dalvevio.data.report.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.report.AbstractReportParser;

public class ReportParser0x0406_01 extends AbstractReportParser<Result0x040601> {
    public static final String TAG = "ReportParser0x0406_01";


    @Override
    public Result0x040601 parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        int did = io.getInt();
        int uid = io.getInt();
        int sessionId = io.getInt();
        io.get();
        io.getInt();
        io.getShort();
        // A negative count makes the array allocation throw NegativeArraySizeException; a count of
        // zero yields an empty codesets array.
        short modelCount=io.getShort();
        int codesets[]=new int[modelCount];
        for (int i = 0;i<modelCount;i++){
             codesets[i] =io.getInt();
        }

        Result0x040601 result=new Result0x040601();
        result.setDid(did);
        result.setUid(uid);
        result.setSessionId(sessionId);
        result.setCodesets(codesets);
        return result;
    }
}
