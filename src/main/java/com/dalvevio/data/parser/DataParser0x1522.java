package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeAutomationModel;
import com.dalvevio.data.model.OgeAutomationTaskModel;
import com.dalvevio.data.model.OgeCommonDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One automation with its condition and tasks (reply to build0x1522), laid out as build0x1523
 * writes it without the uid: automationID4 name32 enable1 period1 startTime4 endTime4 msgEnable1
 * mainDeviceID4 conditionType2 contentLen2 content (type 1: a byte; type 2: a byte and a short,
 * read as "byte_short") despLen2 desp stateLen2 stateJson n16 tasks (DataParser0x1502.readTask).
 */
public class DataParser0x1522 extends AbstractDataParser<OgeAutomationModel> {

    @Override
    public OgeAutomationModel parse(ProtocolHeader header, byte[] body) {
        BytesIO in = new BytesIO(body);
        // readHead is shared with DataParser0x1521's list, so both read the head identically.
        OgeAutomationModel model = readHead(in);
        model.setConditionType(in.getShort());
        int length = in.getShort() & 0xffff;
        // The whole content is consumed whatever its type, so the fields after it stay aligned for
        // unknown types or short content.
        byte[] content = in.getBytes(length);
        BytesIO condition = new BytesIO(content);
        // Type 1 keeps one signed byte, e.g. "5". Type 2 joins a byte and a signed short with "_",
        // so 3 and 300 give "3_300". Other types, or content too short, leave the condition
        // content unset.
        if (model.getConditionType() == 1 && length >= 1) {
            model.setConditionContent(String.valueOf(condition.get()));
        } else if (model.getConditionType() == 2 && length >= 3) {
            model.setConditionContent(condition.get() + "_" + condition.getShort());
        }
        model.setConditionDesp(DataParser0x1502.text(in, in.getShort() & 0xffff));
        model.setConditionStateJson(DataParser0x1502.text(in, in.getShort() & 0xffff));
        int count = in.getShort() & 0xffff;
        List<OgeAutomationTaskModel> tasks = new ArrayList<OgeAutomationTaskModel>();
        StringBuilder taskDIDs = new StringBuilder();
        for (int i = 0; i < count; i++) {
            OgeAutomationTaskModel task = new OgeAutomationTaskModel();
            DataParser0x1502.readTask(in, task);
            tasks.add(task);
            taskDIDs.append(i == 0 ? "" : ",").append(task.getDeviceID());
        }
        model.setOgeAutomationTaskModels(tasks);
        model.setTaskDIDs(taskDIDs.toString());
        return model;
    }

    /** automationID4 name32 enable1 period1 startTime4 endTime4 msgEnable1 mainDeviceID4. */
    static OgeAutomationModel readHead(BytesIO in) {
        OgeAutomationModel model = new OgeAutomationModel();
        model.setAutomationID(in.getInt());
        model.setName(in.getString(32));
        model.setEnable(in.get() != 0);
        model.setPeriod(in.get());
        model.setStartTime(in.getInt());
        model.setEndTime(in.getInt());
        model.setMsgEnable(in.get() != 0);
        model.setMainDeviceID(in.getInt());
        // The main device's name comes from the local device list and is empty when the device is
        // not there.
        OgeCommonDeviceModel device = SeeTimeSmartSDK.getInstance().findDeviceModel(model.getMainDeviceID());
        model.setMainDeviceName(device == null ? "" : device.getDeviceName());
        return model;
    }
}
