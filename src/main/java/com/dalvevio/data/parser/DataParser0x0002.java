/*
 * Parses a device-info body into an OgeCommonDeviceModel without reading its state; it differs
 * from DataParser0x0001 only by passing false to getCommonDevice, and an error gives null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;

public class DataParser0x0002 extends AbstractDeviceParser {

	private static final String TAG = "DataParser0x0002";
	public static boolean SHOW_LOG = false;

	@Override
	public OgeCommonDeviceModel parse(ProtocolHeader header, byte[] bytes) {
		OgeCommonDeviceModel mCommonDevice;
		try {
			mCommonDevice = getCommonDevice(header, bytes, false);
		} catch (Exception e) {
			mCommonDevice = null;
			e.printStackTrace();
		}
		return mCommonDevice;
	}
}
