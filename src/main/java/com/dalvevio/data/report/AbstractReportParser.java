/*
 * Base type for report parsers: each subclass decodes one report payload into a typed result, and
 * getDevice looks up the device model by the header's relation id.
 */
package com.dalvevio.data.report;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public abstract class AbstractReportParser<T> {
    public abstract T parser(ProtocolHeader protocolHeader, byte[] data, OgeCommonDeviceModel deviceModel) throws Exception;

    protected OgeCommonDeviceModel getDevice(ProtocolHeader protocolHeader) {
        return OgeCommonDeviceModel.findByDid(protocolHeader.getIdFromRelationId());
    }
}
