/*
 * Decodes the anti-freeze query reply into an OgeWaterHeatingModel, or returns null when the
 * result is nonzero or the declared length is under 16 bytes.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingModel;

/**
 * 热水器查询防冻(0x0201_02)的回复: 数据类型(1) 结果(1) 数据长度(2), 然后与 build0x0201_0x06 相同的16字节:
 * 防冻开关(1) 防冻模式(2) 开/关室温(2+2) 开/关水温(2+2) 防冻开/关水温(2+2) 加热管(1)
 */
public class C0x0201_02Parser extends AbstractControlParser<OgeWaterHeatingModel> {

    @Override
    public OgeWaterHeatingModel parser(ProtocolHeader header, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 数据类型
        // The || short-circuits, so the length is read only when the result is 0; the 16 is 1
        // switch byte + 7 shorts × 2 + 1 heating byte.
        if ((io.get() & 0xff) != 0 || io.getShort() < 16) {
            return null;
        }
        OgeWaterHeatingModel m = new OgeWaterHeatingModel();
        m.setFreezIsEnable(io.get() & 0xff);
        m.setFreezeProofingMode(io.getShort());
        m.setPowerOnRoomTemperature(io.getShort());
        m.setPowerOffRoomTemperature(io.getShort());
        m.setPowerOnWaterTemperature(io.getShort());
        m.setPowerOffWaterTemperature(io.getShort());
        m.setAntifreezingPowerOnWaterTemperature(io.getShort());
        m.setAntifreezingPowerOffWaterTemperature(io.getShort());
        // The heating-tube byte is passed as read, without the 0xff mask used for the switch byte.
        m.setHeatingData(io.get());
        return m;
    }

}
