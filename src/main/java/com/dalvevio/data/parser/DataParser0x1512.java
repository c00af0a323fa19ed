package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;

/**
 * A room added: the reply holds its new groupId2.
 */
public class DataParser0x1512 extends AbstractDataParser<Integer> {

	@Override
	public Integer parse(ProtocolHeader header, byte[] body) {
		// A missing or too short body gives 0 instead of reading past its end.
		if (body == null || body.length < 2) {
			return 0;
		}
		return (int) new BytesIO(body).getShort();
	}
}
