/*
 * Decodes the timing query reply into an OgeWaterHeatingTiming whose timings and temperatures stay
 * raw byte arrays in wire order; it returns null when the result fails or the block is too short.
 */
package com.dalvevio.data.control.waterHeating;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeWaterHeatingTiming;

/**
 * 热水器查询定时(0x0201_04)的回复: 数据类型(1) 结果(1) 数据长度(2), 然后与 build0x0201_0x08 相同的81字节:
 * 控制类型(1) 定时1-5(各8) 定时室温1-5(各4) 定时水温1-5(各4)
 */
public class C0x0201_04Parser extends AbstractControlParser<OgeWaterHeatingTiming> {

    @Override
    public OgeWaterHeatingTiming parser(ProtocolHeader header, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 数据类型
        // 1 control byte + 5 × 8 timing bytes + 5 × 4 room bytes + 5 × 4 water bytes = 81, so at
        // least 81 are needed for the fixed reads.
        if ((io.get() & 0xff) != 0 || io.getShort() < 81) {
            return null;
        }
        OgeWaterHeatingTiming t = new OgeWaterHeatingTiming();
        t.setControlType(io.get());
        // The setter order follows the wire order; swapping two calls would shift every later
        // field.
        t.setTiming1(io.getBytes(8));
        t.setTiming2(io.getBytes(8));
        t.setTiming3(io.getBytes(8));
        t.setTiming4(io.getBytes(8));
        t.setTiming5(io.getBytes(8));
        t.setTimingRoomTemperature1(io.getBytes(4));
        t.setTimingRoomTemperature2(io.getBytes(4));
        t.setTimingRoomTemperature3(io.getBytes(4));
        t.setTimingRoomTemperature4(io.getBytes(4));
        t.setTimingRoomTemperature5(io.getBytes(4));
        t.setTimingWaterTemperature1(io.getBytes(4));
        t.setTimingWaterTemperature2(io.getBytes(4));
        t.setTimingWaterTemperature3(io.getBytes(4));
        t.setTimingWaterTemperature4(io.getBytes(4));
        t.setTimingWaterTemperature5(io.getBytes(4));
        return t;
    }

}
