/*
 * Decodes a counted list of infrared appliance records from a reply body into OgeIRDeviceModel
 * objects, reading each record field by field from one BytesIO cursor.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeIRDeviceModel;

import java.util.ArrayList;
import java.util.List;

public class DataParser0x1531 extends AbstractDataParser<List<OgeIRDeviceModel>> {

	@Override
	public List<OgeIRDeviceModel> parse(ProtocolHeader header, byte[] body) {
		List<OgeIRDeviceModel> models = new ArrayList<OgeIRDeviceModel>();
		BytesIO inB = new BytesIO(body);

		// Signed 16-bit record count; zero or a negative value skips the loop and returns an empty
		// list.
		short appNum = inB.getShort();

		OgeIRDeviceModel model;

		for (int i = 0; i < appNum; i++) {
			// Fields are read in wire order, and reordering any read would misalign every later
			// field and record.
			model = new OgeIRDeviceModel();
			model.setApplianceID(inB.getInt());// 红外设备ID
			model.setApplianceType(inB.getShort());
			model.setApplianceModel(inB.getString(32));
			model.setBrandName(inB.getString(32));
			model.setApplianceName(inB.getString(32));
			model.setCodesetID(inB.getInt());
			model.setCodeSetVersion(inB.getString(14));

			models.add(model);

		}

		return models;
	}
}
