/*
 * Base for control-reply parsers: each subclass turns a header and body into a typed result, and
 * getCommonDevice returns the device of the pending request with the header's serial.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public abstract class AbstractControlParser<T> {
    public abstract T parser(ProtocolHeader header, byte[] body) throws Exception;

    protected OgeCommonDeviceModel getCommonDevice(ProtocolHeader header) {
        return (OgeCommonDeviceModel) DataManager.getRequest(header.getSerial())
                .getDevice();
    }
}
