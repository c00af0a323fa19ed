/*
 * Reads a light's scene list into OgeLightScene objects. Before reading any scene, it checks that
 * the declared length fits the scene count. Each scene is then decoded field by field and tagged
 * with the request device's id.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolConstants;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeLightScene;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析灯的场景
 */
public class BaseLightSceneParser extends AbstractControlParser<List<OgeLightScene>> {

    private static final String TAG = "BaseLightSceneParser";

    @Override
    public List<OgeLightScene> parser(ProtocolHeader p, byte[] data) throws Exception {
        List<OgeLightScene> result = new ArrayList<>();
        BytesIO io = new BytesIO(data);
        final OgeCommonDeviceModel m = getCommonDevice(p);
        if (m == null) {
            throw new Exception("BaseLightTimingParser request的device为null");
        }
        int sn = io.get() & 0xff;//序列号
        int b = io.get() & 0xff;
        if (b == 1) {
            L.e("DataParser0x0201_" + sn + "==" + "控制结果不为0");
            // Result 1 returns null instead of an empty list.
            return null;
        }
        short len = io.getShort();
        // The count is masked to 0..255, so it is never negative.
        int count = io.get() & 0xff;

        // The length must equal the scene size times the count, plus one for the count byte. For 2
        // scenes, len must be twice light_scene_length plus 1; any mismatch returns null before
        // any scene is read.
        if (len != (ProtocolConstants.light_scene_length * count) + 1) {
            L.e(TAG, "Callback0x0A--异常 长度不符----------");
            return null;
        }

        // 读取 场景
        for (int i = 0; i < count; i++) {
            OgeLightScene s = new OgeLightScene();
            // Each scene is read in this order: serial byte, 16-byte name, 10 RGBWT bytes, style
            // byte and an int last-modify value.
            s.setSerial(io.get());
            s.setName(io.getString(16));
            s.setRGBWT(io.getBytes(10));
            s.setStyle(io.get());
            s.setLastModify(io.getInt());
            s.setDid(m.getDeviceID());
            result.add(s);
        }

        return result;
    }
}
