/*
 * Parses a device-info body into an OgeCommonDeviceModel including its state, returning null when
 * getCommonDevice throws or has no model for the device type.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

/**
 * 解析设备的基本信息
 */
public class DataParser0x0001 extends AbstractDeviceParser {

    @Override
    public OgeCommonDeviceModel parse(ProtocolHeader header, byte[] bytes) {
        OgeCommonDeviceModel mCommonDevice;
        try {
            mCommonDevice = getCommonDevice(header, bytes, true);
        } catch (Exception e) {
            mCommonDevice = null;
            e.printStackTrace();
        }
        return mCommonDevice;
    }
}
