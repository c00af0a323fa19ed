/*
 * Acknowledges the reply it handles by always returning true, without reading the payload.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

public class DataParser0x110F extends AbstractDataParser<Boolean> {

	@Override
	public Boolean parse(ProtocolHeader protocolHeader, byte[] aesDecryptByte) {
		return true;
	}
}
