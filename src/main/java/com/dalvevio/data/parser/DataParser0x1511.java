package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserGroupModel;

import java.util.List;

/**
 * The account's rooms (user groups): n16 then n × (groupId2 sortNum2 name32).
 */
public class DataParser0x1511 extends AbstractDataParser<List<OgeUserGroupModel>> {

	@Override
	public List<OgeUserGroupModel> parse(ProtocolHeader header, byte[] body) {
		// The room list layout is read by the base class's parseOgeUserGroupModelList.
		return parseOgeUserGroupModelList(header, body);
	}
}
