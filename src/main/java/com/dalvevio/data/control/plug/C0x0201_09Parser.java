/*
 * Decodes a reply listing clients into OgeRepeaterClient objects. Each holds a MAC string, an IP
 * string and a 32-byte name, read in order after a key byte, a result byte, a length and a count.
 */
package com.dalvevio.data.control.plug;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeRepeaterClient;

import java.util.ArrayList;
import java.util.List;

public class C0x0201_09Parser extends AbstractControlParser<List<OgeRepeaterClient>> {
    private static final String TAG = "C0x0201_09Parser";

    /**
     * 获取源数据的时侯，作一下解析
     *
     */
    @Override
    public List<OgeRepeaterClient> parser(ProtocolHeader header, byte[] content) {
        BytesIO buf = new BytesIO(content);
        buf.get();
        int result = buf.get() & 0xff;
        List<OgeRepeaterClient> clients = new ArrayList<>();
        // Any nonzero result gives an empty list, not null.
        if (result == 0) {
            short len = buf.getShort();
            int count = buf.get() & 0xff;
            // len must cover 42 bytes per client plus the count byte, so 2 clients need 85. On a
            // mismatch nothing more is read and the list stays empty.
            if (len != (count * 42 + 1)) {
                L.e(TAG, "len 与个数*单位长度不相等" + "len===" + len + " num=" + count);
                return clients;
            }
            OgeRepeaterClient client = null;
            for (int i = 0; i < count; i++) {
                String mac = buf.getMacString();
                String ip = buf.getIPString();
                String s = buf.getString(32);
                client = new OgeRepeaterClient();
                client.setMac(mac);
                client.setIp(ip);
                client.setClientName(s);
                clients.add(client);
            }
        }
        return clients;
    }
}
