/*
 * Parses a device status reply into a map under the three public keys: a 32-byte device name, an
 * unsigned online-state byte, and a status block prefixed by a short length.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;

import java.util.HashMap;
import java.util.Map;

public class C0x0301Parser extends AbstractControlParser<Map<String, Object>> {
    public final static String STATE = "onLineState";
    public final static String STATUS = "status";
    public final static String DEVICE_NAME = "device_name";
    private static final String TAG = "C0x0301Parser";

    @Override
    public Map<String, Object> parser(ProtocolHeader header, byte[] body) {
        Map<String, Object> maps = new HashMap<>();
        BytesIO io = new BytesIO(body);
        String deviceName = io.getString(32);
        int onLineState = io.get() & 0xFF;
        short states_Len = io.getShort();
        // 35 is the fixed prefix (32 name bytes, 1 state byte, 2 length bytes), so a length of 10
        // needs a body of at least 45 bytes; a negative or larger value throws
        // IllegalArgumentException before any status bytes are read.
        if (states_Len < 0 || states_Len > body.length - 35) {
            throw new IllegalArgumentException("status length out of range: " + states_Len);
        }
        byte[] status = io.getBytes(states_Len);

        L.v(TAG, "1. 远程在线 2、不在线  state=" + onLineState + " state-len=" + states_Len);
        maps.put(DEVICE_NAME, deviceName);
        maps.put(STATE, onLineState);
        maps.put(STATUS, status);
        return maps;
    }

}
