/*
 * Reads a reply with a skipped first byte, an unsigned result byte, two skipped bytes and a
 * four-byte value. The value goes into a map under "auto_time" next to "result". Only on a zero
 * result is the map posted on the default EventBus tagged "0x0201_04", and the method returns
 * whether the result was zero.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class C0x0201_04Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.get();
        int result = bytesIO.get() & 0xff;
        bytesIO.getShort();
        long autoTime = bytesIO.getInt();
        HashMap<String, Number> params = new HashMap<>();
        params.put("result", result);
        params.put("auto_time", autoTime);
        if (result == 0) {
            EventBus.getDefault().post(params, "0x0201_04");
        }
        return result == 0;
    }
}
