package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeCommonDeviceModel;
import com.dalvevio.data.model.OgeCommonTaskModel;
import com.dalvevio.data.model.OgeUserSceneModel;
import com.dalvevio.data.model.OgeUserSceneTaskModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One scene with its tasks (reply to build0x1502), laid out as build0x1503 writes it without the
 * uid: sceneID4 type1 name32 icon1 msgEnable1 n16, then n tasks of taskID4 deviceID4 delay2
 * actionType2 contentLen2 content despLen2 desp stateLen2 stateJson.
 */
public class DataParser0x1502 extends AbstractDataParser<OgeUserSceneModel> {

    @Override
    public OgeUserSceneModel parse(ProtocolHeader header, byte[] body) {
        BytesIO in = new BytesIO(body);
        OgeUserSceneModel model = new OgeUserSceneModel();
        model.setUserID(SeeTimeSmartSDK.getInstance().getUid());
        model.setSceneID(in.getInt());
        model.setType(in.get() & 0xff);
        model.setSceneName(in.getString(32));
        model.setIconID(in.get() & 0xff);
        model.setMsgEnable(in.get() != 0);
        // This count is unsigned 16-bit, like the other counts and lengths here.
        int count = in.getShort() & 0xffff;
        List<OgeUserSceneTaskModel> tasks = new ArrayList<OgeUserSceneTaskModel>();
        StringBuilder taskIDs = new StringBuilder();
        StringBuilder taskDIDs = new StringBuilder();
        for (int i = 0; i < count; i++) {
            OgeUserSceneTaskModel task = new OgeUserSceneTaskModel();
            readTask(in, task);
            // The task bytes hold no scene id. The parent's id is set so that findBySceneID finds
            // these tasks later.
            task.setSceneID(model.getSceneID());
            tasks.add(task);
            // Ids and device ids use the same comma-joined, position-matched lists that
            // DataParser0x1501 builds.
            taskIDs.append(i == 0 ? "" : ",").append(task.getTaskID());
            taskDIDs.append(i == 0 ? "" : ",").append(task.getDeviceID());
        }
        model.setOgeUserSceneTaskModels(tasks);
        model.setTaskIDs(taskIDs.toString());
        model.setTaskDIDs(taskDIDs.toString());
        return model;
    }

    /**
     * One task as the scene and automation builders write it. A switch (action type 1) or fan gear
     * (3) carries its value in one byte, other actions their content as text. The device's name
     * is the one of the user's device list.
     */
    static void readTask(BytesIO in, OgeCommonTaskModel task) {
        task.setTaskID(in.getInt());
        task.setDeviceID(in.getInt());
        // The delay is unsigned, so 0xFFFF reads as 65535.
        task.setDelayTime(in.getShort() & 0xffff);
        task.setActionType(in.getShort());
        // The length is read before the branch because both forms of the content are prefixed by
        // it.
        int length = in.getShort() & 0xffff;
        if (task.getActionType() == 1 || task.getActionType() == 3) {
            // All length bytes are consumed even though only the first is kept, so the next field
            // starts in place. Bytes are signed, so 0x81 becomes "-127".
            byte[] value = in.getBytes(length);
            task.setActionContent(length == 0 ? "" : String.valueOf(value[0]));
        } else {
            task.setActionContent(text(in, length));
        }
        task.setActionDesp(text(in, in.getShort() & 0xffff));
        task.setActionStateJson(text(in, in.getShort() & 0xffff));
        // A device missing from the local list leaves the name empty rather than null.
        OgeCommonDeviceModel device = SeeTimeSmartSDK.getInstance().findDeviceModel(task.getDeviceID());
        task.setDeviceName(device == null ? "" : device.getDeviceName());
    }

    /** length bytes of UTF-8 text (the builders' AppConstant.DEFAULT_CODE_TYPE). */
    static String text(BytesIO in, int length) {
        try {
            return new String(in.getBytes(length), AppConstant.DEFAULT_CODE_TYPE);
        } catch (UnsupportedEncodingException e) {
            // The charset name is a constant. Wrapping the checked exception means callers need
            // not handle it.
            throw new IllegalStateException(e);
        }
    }
}
