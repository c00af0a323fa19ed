/*
 * Decodes a cooker status reply into an OgeCookerModel, reading a sequence byte, a result byte and
 * a body length before the status fields.
 */
package com.dalvevio.data.control.cooker;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCookerModel;

public class C0x0201_01Parser extends AbstractControlParser<OgeCookerModel> {
    private static final String TAG = "C0x0201_01Parser";

    @Override
    public OgeCookerModel parser(ProtocolHeader p, byte[] data) {
        BytesIO io = new BytesIO(data);
        io.get();// 序列号，暂时没用
        int r = io.get() & 0xff;
        // Result 1 yields null, and any other value goes on to read the body.
        if (r == 1) {
            return null;
        } else {
            int len = io.getShort();
            // An empty body also yields null, so callers get null in two separate cases.
            if (len == 0) {
                return null;
            }
            OgeCookerModel m = new OgeCookerModel();
            // The setters run in wire order: int serial, status byte, int recipe id, four shorts,
            // then three single bytes. Moving any read shifts every field after it.
            m.setHeatingSerial(io.getInt());
            m.setHeatingStatus(io.get());
            m.setHeatingRecipeId(io.getInt());
            m.setHeatingTemperature(io.getShort());
            m.setHeatingDurationTime(io.getShort());
            m.setCurrentTemperature(io.getShort());
            m.setRemainTime(io.getShort());
            m.setTemperatureDisplayType(io.get());
            m.setKeepWarmStatus(io.get());
            m.setCookType(io.get());
            L.e(TAG, String.format("设置水温:%d 设置时长:%d  当前水温：%d  当前时长:%d  当前温度显示方式:%d", m.getHeatingTemperature(), m.getHeatingDurationTime(), m.getCurrentTemperature(), m.getRemainTime(), m.getTemperatureDisplayType()));

            return m;
        }
    }

}
