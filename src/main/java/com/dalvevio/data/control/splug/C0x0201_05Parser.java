/*
 * Reads a reply with a skipped first byte, an unsigned result byte, two skipped bytes and a
 * four-byte count. The count goes into a map under "dirt" beside "result". Only on a zero result
 * is the map posted on the default EventBus tagged "0x0201_05", and the method returns whether the
 * result was zero.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class C0x0201_05Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.get();
        int result = bytesIO.get() & 0xff;
        bytesIO.getShort();
        int dirtNum = bytesIO.getInt();
        HashMap<String, Number> params = new HashMap<>();
        params.put("result", result);
        params.put("dirt", dirtNum);
        if (result == 0) {
            EventBus.getDefault().post(params, "0x0201_05");
        }
        return result == 0;
    }
}
