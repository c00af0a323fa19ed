/*
 * Reads one 32-bit appliance ID from the start of a reply body, logs it at error level, and
 * returns it boxed as an Integer.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1532 extends AbstractDataParser<Integer> {
	private final static String TAG = DataParser0x1532.class.getSimpleName();

	@Override
	public Integer parse(ProtocolHeader header, byte[] body) {
		BytesIO inB = new BytesIO(body);

		int applianceID = inB.getInt();

		L.e(TAG, "DataParser0x1532 result=" + applianceID);

		return applianceID;
	}
}
