/*
 * Reads a switch reply: skips one byte, takes an unsigned result, skips two bytes, then reads a
 * two-byte status and a four-byte countdown into a map under "on_off" and "delay_time". Only on a
 * zero result is the map posted on the default EventBus with tag "0x0201_01"; the return value is
 * that same check.
 */
package com.dalvevio.data.control.splug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class C0x0201_01Parser extends AbstractControlParser<Boolean> {

    @Override
    public Boolean parser(ProtocolHeader header, byte[] data) {
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.get();
        int result = bytesIO.get() & 0xff;
        bytesIO.getShort();
        short status = bytesIO.getShort();
        int timeCountdown = bytesIO.getInt();
        HashMap<String, Integer> params = new HashMap<>();
        params.put("on_off", (int) status);
        params.put("delay_time", timeCountdown);
        if (result == 0) {
            EventBus.getDefault().post(params, "0x0201_01");
        }
        return result == 0;
    }
}
