/*
 * Decodes a counted list of switch records from a reply body into models, each holding an
 * appliance ID, a short id, an appliance type and a 32-character name.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeSwitchReviseModel;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1541 extends AbstractDataParser<List<OgeSwitchReviseModel>> {

	@Override
	public List<OgeSwitchReviseModel> parse(ProtocolHeader header, byte[] body) {
		List<OgeSwitchReviseModel> models = new ArrayList<>();
		BytesIO inB = new BytesIO(body);

		// Signed 16-bit count; zero or a negative value skips the loop and yields an empty list.
		short appNum = inB.getShort();

		OgeSwitchReviseModel model;

		for (int i = 0; i < appNum; i++) {
			model = new OgeSwitchReviseModel();
			model.setApplianceID(inB.getInt());
			model.setId(inB.getShort());
			model.setApplianceType(inB.getShort());
			model.setApplianceName(inB.getString(32));

			models.add(model);
		}
		return models;
	}
}
