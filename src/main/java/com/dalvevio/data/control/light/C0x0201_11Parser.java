/*
 * Reports success of this light command. After the sequence byte it returns true only when the
 * result byte is 0.
 */
package com.dalvevio.data.control.light;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;

public class C0x0201_11Parser extends AbstractControlParser<Boolean> {

	@Override
	public Boolean parser(ProtocolHeader p, byte[] data) throws Exception {
		BytesIO io = new BytesIO(data);
		io.get();// 序列号，暂时没用
		int r = io.get() & 0xff;
		// All other result values, 1 to 255, return false.
		if (r == 0) {
			return true;
		}
		return false;
	}

}
