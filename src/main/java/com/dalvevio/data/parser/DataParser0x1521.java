package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeAutomationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's automations (reply to build0x1521): n16, then per automation the head of
 * build0x1523 without the uid and its tasks' devices: automationID4 name32 enable1 period1
 * startTime4 endTime4 msgEnable1 mainDeviceID4 taskCount2 taskCount × deviceID4.
 */
public class DataParser0x1521 extends AbstractDataParser<List<OgeAutomationModel>> {

    @Override
    public List<OgeAutomationModel> parse(ProtocolHeader header, byte[] body) {
        List<OgeAutomationModel> models = new ArrayList<OgeAutomationModel>();
        BytesIO in = new BytesIO(body);
        int count = in.getShort() & 0xffff;
        for (int i = 0; i < count; i++) {
            // The head is read by the same code as DataParser0x1522, so a change to its layout
            // applies to both replies.
            OgeAutomationModel model = DataParser0x1522.readHead(in);
            int tasks = in.getShort() & 0xffff;
            StringBuilder taskDIDs = new StringBuilder();
            // Only device ids are listed here, not task ids. They are comma-joined, e.g.
            // "101,102", and empty when there are no tasks.
            for (int j = 0; j < tasks; j++) {
                taskDIDs.append(j == 0 ? "" : ",").append(in.getInt());
            }
            model.setTaskDIDs(taskDIDs.toString());
            models.add(model);
        }
        return models;
    }
}
