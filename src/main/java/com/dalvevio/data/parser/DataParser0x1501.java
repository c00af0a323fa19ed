package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserSceneModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's scenes (reply to build0x1501): n16, then per scene the fields of build0x1503's head
 * without the uid, its place and its tasks' ids and devices, which a tap on the scene runs:
 * sceneID4 type1 name32 icon1 msgEnable1 sortNum4 taskCount2 taskCount × (taskID4 deviceID4).
 */
public class DataParser0x1501 extends AbstractDataParser<List<OgeUserSceneModel>> {

    @Override
    public List<OgeUserSceneModel> parse(ProtocolHeader header, byte[] body) {
        List<OgeUserSceneModel> models = new ArrayList<OgeUserSceneModel>();
        BytesIO in = new BytesIO(body);
        // Counts are unsigned 16-bit. Without & 0xffff, a raw short of -1 would be a negative loop
        // bound instead of 65535.
        int count = in.getShort() & 0xffff;
        for (int i = 0; i < count; i++) {
            OgeUserSceneModel model = new OgeUserSceneModel();
            // The reply carries no uid, so each scene is tagged with the signed-in user's.
            model.setUserID(SeeTimeSmartSDK.getInstance().getUid());
            model.setSceneID(in.getInt());
            model.setType(in.get() & 0xff);
            model.setSceneName(in.getString(32));
            model.setIconID(in.get() & 0xff);
            // Any nonzero byte enables messages.
            model.setMsgEnable(in.get() != 0);
            model.setSortNum(in.getInt());
            int tasks = in.getShort() & 0xffff;
            StringBuilder taskIDs = new StringBuilder();
            StringBuilder taskDIDs = new StringBuilder();
            for (int j = 0; j < tasks; j++) {
                // Both comma lists are kept in step, so task j's id and device id sit at the same
                // position, e.g. "7,8" and "101,102". No tasks gives "".
                String separator = j == 0 ? "" : ",";
                taskIDs.append(separator).append(in.getInt());
                taskDIDs.append(separator).append(in.getInt());
            }
            model.setTaskIDs(taskIDs.toString());
            model.setTaskDIDs(taskDIDs.toString());
            models.add(model);
        }
        return models;
    }
}
