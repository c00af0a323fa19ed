package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

/**
 * 热水器查询水泵(0x0201_01)的回复: 数据类型(1) 结果(1) 数据长度(2) 水泵状态(1)
 */
public class C0x0201_01Parser extends AbstractControlParser<OgeWaterHeatingModel> {

    @Override
    public OgeWaterHeatingModel parser(ProtocolHeader header, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 数据类型
        // Result 0 is success; any other result, or an empty data block, gives null.
        int result = io.get() & 0xff;
        if (result != 0) {
            return null;
        }
        // Only a zero length is rejected. Any non-zero length goes on to read the single
        // pump-state byte below.
        int len = io.getShort();
        if (len == 0) {
            return null;
        }
        OgeWaterHeatingModel m = new OgeWaterHeatingModel();
        // The pump state is read unsigned, as 0-255.
        m.setPumpState(io.get() & 0xff);
        return m;
    }

}
