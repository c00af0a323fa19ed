/*
 * Base for device-info parsers: getCommonDevice deletes the stored device for the packet's
 * relation id when the business code is 0x01, skips the 34-byte name area, and builds a fresh
 * OgeCommonDeviceModel chosen by the main and sub type bytes. Subclasses decide whether the model
 * also reads its state from the same bytes.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public abstract class AbstractDeviceParser extends
        AbstractDataParser<OgeCommonDeviceModel> {
    private static final String TAG = "AbstractDeviceParser";
    public static boolean SHOW_LOG = true;

    /**
     * @param header
     *            包头
     * @param parseState
     *            是否解析状态
     */
    protected OgeCommonDeviceModel getCommonDevice(ProtocolHeader header,
            byte[] bytes, boolean parseState) {
        BytesIO io = new BytesIO(bytes);
        int id = header.getIdFromRelationId();
        OgeCommonDeviceModel mCommonDevice = OgeCommonDeviceModel
                .findByDid(id);
        if (mCommonDevice != null) {
            // The old record is deleted only for business code 0x01; for other codes it stays in
            // place and a new object is still built and returned.
            if (header.getBusinessCode() == 0x01) {
                mCommonDevice.delete();
            }
        }
        // 跳过设备名称
        io.getBytes(34);
        // The type bytes are masked with 0xFF so values above 127 stay positive, e.g. byte 0x90
        // gives 144 rather than -112.
        int deviceMainType = io.get() & 0xFF;
        int deviceSubType = io.get() & 0xFF;
        mCommonDevice = OgeCommonDeviceModel.getNewInstance(deviceMainType,
                deviceSubType);
        // An unsupported type pair makes getNewInstance return null, which goes straight back to
        // the caller; any delete above has already happened.
        if (mCommonDevice == null) {
            return null;
        }
        mCommonDevice.setDeviceID(id);
        if (parseState) {
            // The model gets the whole body rather than the BytesIO position, so it reads its
            // state from the start of bytes itself.
            mCommonDevice.parseStateUDPDatagram(header, bytes);
        }

        return mCommonDevice;
    }

    @Override
    public abstract OgeCommonDeviceModel parse(ProtocolHeader header,
            byte[] bytes);

}
