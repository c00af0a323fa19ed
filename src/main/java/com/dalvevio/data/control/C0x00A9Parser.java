/*
 * Builds the event for a configuration result: an error carries only its code and the tag, while
 * success parses the body into a device model with InitalDeviceDataParser.
 */
package com.dalvevio.data.control;

import com.dalvevio.api.EventBusObject;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.parser.InitalDeviceDataParser;

public class C0x00A9Parser extends AbstractControlParser<EventBusObject> {

    @Override
    public EventBusObject parser(ProtocolHeader header, byte[] body) {
        EventBusObject o = new EventBusObject();
        if (header.getErrcode() != 0) {
            o.setErrorCode(header.getErrcode());
            // The tag is set on the error path as well, so listeners for this tag receive failures
            // too.
            o.setTag("TAG_BLE_CONFIG_RESULT");
            return o;
        }
        OgeCommonDeviceModel device = new InitalDeviceDataParser().parse(header,
                body);
        // The device ID is taken from the header's relation id, not from the body.
        device.setDeviceID(header.getIdFromRelationId());
        o.setData(device);
        o.setTag("TAG_BLE_CONFIG_RESULT");
        return o;
    }

}
