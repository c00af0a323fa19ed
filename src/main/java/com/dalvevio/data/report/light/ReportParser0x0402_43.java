/*
 * Decodes a light scene report. After skipping the leading byte, int and short, it reads a count
 * byte and fills one OgeLightScene per 32-byte record through fillScene, returning the scenes in
 * read order.
 */
package com.dalvevio.data.report.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightScene;
import com.dalvevio.data.report.AbstractReportParser;

import java.util.ArrayList;
import java.util.List;

public class ReportParser0x0402_43 extends AbstractReportParser<List<OgeLightScene>> {
    public static final String TAG = "ReportParser0x0402_42";

    @Override
    public List<OgeLightScene> parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception {
        BytesIO io = new BytesIO(data);
        io.get();
        io.getInt();
        io.getShort();
        byte num=io.get();
        L.i(TAG,"定时上报 num="+num);

        List<OgeLightScene> ls=new ArrayList<>();
        // A count of 4 consumes 128 bytes; because the count is a signed byte, values above 127
        // yield an empty list.
        for (int i=0;i<num;i++){
            OgeLightScene scene=new OgeLightScene();
            scene.fillScene(io.getBytes(32),deviceModel);
            ls.add(scene);
        }
        return ls;
    }
}
