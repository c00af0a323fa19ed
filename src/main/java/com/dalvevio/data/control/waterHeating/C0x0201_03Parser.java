/*
 * Decodes the automatic-temperature query reply into an OgeWaterHeatingModel that holds only the
 * four temperatures and the heating byte; its other fields keep their defaults.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

/**
 * 热水器查询自动温度(0x0201_03)的回复: 数据类型(1) 结果(1) 数据长度(2), 然后与 build0x0201_0x07 相同的9字节:
 * 开/关室温(2+2) 开/关水温(2+2) 加热管(1)
 */
public class C0x0201_03Parser extends AbstractControlParser<OgeWaterHeatingModel> {

    @Override
    public OgeWaterHeatingModel parser(ProtocolHeader header, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 数据类型
        // Four shorts plus one byte give 4 × 2 + 1 = 9, the least length accepted; a nonzero
        // result returns null before the length is read.
        if ((io.get() & 0xff) != 0 || io.getShort() < 9) {
            return null;
        }
        OgeWaterHeatingModel m = new OgeWaterHeatingModel();
        m.setPowerOnRoomTemperature(io.getShort());
        m.setPowerOffRoomTemperature(io.getShort());
        m.setPowerOnWaterTemperature(io.getShort());
        m.setPowerOffWaterTemperature(io.getShort());
        m.setHeatingData(io.get());
        return m;
    }

}
