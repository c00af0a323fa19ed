/*
 * Reads two consecutive 32-bit integers from a reply body, an appliance ID and then a code set ID,
 * and returns them as a two-element array in that same order.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1533 extends AbstractDataParser<Integer[]> {
	private final static String TAG = "DataParser0x1532";

	@Override
	public Integer[] parse(ProtocolHeader header, byte[] body) {
		BytesIO inB = new BytesIO(body);
		int applianceID = inB.getInt();
		int codeSetID = inB.getInt();

		L.e(TAG, "DataParser0x1533 result=" + applianceID + " codeSetId="
				+ codeSetID);

		return new Integer[] { applianceID, codeSetID };
	}
}
