/*
 * Treats the invite packet as handled without reading it: parse ignores both arguments and always
 * returns true.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;

/**
 * 邀请其他人加入家庭
 */
public class DataParser0x0401 extends AbstractDataParser<Boolean> {
	private static final String TAG = "DataParser0x0401";
	public static final String EVENT_TAG = "0x0401";

	@Override
	public Boolean parse(ProtocolHeader header, byte[] bytes) {
		return true;
	}
}
