/*
 * Always returns true; the header and body are never read.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x1514 extends AbstractDataParser<Boolean> {

	@Override
	public Boolean parse(ProtocolHeader header, byte[] body) {
		return true;
	}
}
