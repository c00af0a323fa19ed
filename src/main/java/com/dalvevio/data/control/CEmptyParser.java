/*
 * Fallback for control data no other parser handles: it logs the body as hex at error level and
 * returns true whatever the content.
 */
package com.dalvevio.data.control;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;

public class CEmptyParser extends AbstractControlParser<Boolean> {
	private final static String TAG = "CEmptyParser";

	@Override
	public Boolean parser(ProtocolHeader header, byte[] body) throws Exception {
		L.e(TAG,
				"出现无法处理的控制数据==" + ByteUtils.get16FromBytes(body));
		return true;
	}

}
