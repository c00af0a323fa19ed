/*
 * Ignores the header and body and always returns true.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 用于上报用户信息
 */
public class DataParser0x020A extends AbstractDataParser<Boolean> {

	@Override
	public Boolean parse(ProtocolHeader header, byte[] bytes) {
		// 目前什么都不做
		return true;
	}
}
