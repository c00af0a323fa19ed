/*
 * Wraps the reply in an EventBusObject: a nonzero header error code is copied and returned with no
 * data or tag; otherwise the raw body is attached with the password-result tag.
 */
package com.dalvevio.data.control;

import com.dalvevio.api.EventBusObject;
import com.dalvevio.common.constant.ProtocolHeader;

public class C0x00A7Parser extends AbstractControlParser<EventBusObject> {

    @Override
    public EventBusObject parser(ProtocolHeader header, byte[] body) {
        EventBusObject o = new EventBusObject();
        if (header.getErrcode() != 0) {
            o.setErrorCode(header.getErrcode());
            return o;
        }
        o.setData(body);
        o.setTag("TAG_BLE_CONFIG_GET_PASSWORD_RESULT");
        return o;
    }

}
