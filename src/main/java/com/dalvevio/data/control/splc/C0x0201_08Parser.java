/*
 * Builds an OgeFunctionKeyModel holding a short and a long list of function-key tasks. parser
 * skips one byte, reads a result byte, skips two bytes and reads one task count shared by both
 * lists. Only on a zero result does fillFunctionKeys run twice on the same BytesIO, filling the
 * short list first and the long list second, since the data stores them in that order. On any
 * other result both lists are set empty.
 */
package com.dalvevio.data.control.splc;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.control.AbstractControlParser;
import com.dalvevio.data.model.OgeFunctionKeyModel;
import com.dalvevio.data.model.OgeFunctionKeyTaskModel;

import java.util.ArrayList;
import java.util.List;

public class C0x0201_08Parser extends AbstractControlParser<OgeFunctionKeyModel> {
    /**
     * Action type codes; each one decides how fillFunctionKeys reads the three control bytes of a
     * task.
     */
    public static final int T_R_0xC1 = 0xC1;
    public static final int T_R_0xC2 = 0xC2;
    public static final int T_R_0xC3 = 0xC3;
    public static final int T_R_0xC4 = 0xC4;
    public static final int T_R_0xC5 = 0xC5;
    public static final int T_R_0xC6 = 0xC6;

    @Override
    public OgeFunctionKeyModel parser(ProtocolHeader header, byte[] data) {
        OgeFunctionKeyModel model = new OgeFunctionKeyModel();
        BytesIO bytesIO = new BytesIO(data);
        bytesIO.get();
        int result = bytesIO.get() & 0xff;
        bytesIO.getShort();
        int totalFKey = bytesIO.get() & 0xff;
        List<OgeFunctionKeyTaskModel> destList = new ArrayList<>();
        List<OgeFunctionKeyTaskModel> destList2 = new ArrayList<>();
        if (result == 0) {
            fillFunctionKeys(totalFKey, bytesIO, destList);
            fillFunctionKeys(totalFKey, bytesIO, destList2);
        }
        model.setOgeShortFunctionKeyTaskModels(destList);
        model.setOgeLongFunctionKeyTaskModels(destList2);
        return model;
    }

    /**
     * Each task takes 8 bytes: action type, line number, a two-byte delay in minutes, one skipped
     * byte and three control bytes, so a count of 4 consumes 32 bytes per list.
     */
    public void fillFunctionKeys(int totalFKey, BytesIO bytesIO, List<OgeFunctionKeyTaskModel> destList) {
        for (int j = 0; j < totalFKey; j++) {
            OgeFunctionKeyTaskModel taskModel = new OgeFunctionKeyTaskModel();
            int actType = bytesIO.get() & 0xff;
            taskModel.setActType(actType);
            // Kept signed, so a line number above 127 reaches setLineNo as a negative value.
            byte lineNo = bytesIO.get();
            taskModel.setLineNo(lineNo);
            short delayMinutes = bytesIO.getShort();
            taskModel.setDelayMinutes(delayMinutes);
            bytesIO.get();
            byte[] controlBytes = bytesIO.getBytes(3);
            // 0xC1 sets address and switch status; 0xC2 sets address, brightness and temperature;
            // 0xC3 and 0xC4 set address plus one of those two; 0xC5 and 0xC6 set address and scene
            // number. Other types keep only the common fields.
            switch (actType) {
                case T_R_0xC1:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setSwitchStatus(controlBytes[1] & 0xff);
                    break;
                case T_R_0xC2:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setBright(controlBytes[1] & 0xff);
                    taskModel.setTemperature(controlBytes[2] & 0xff);
                    break;
                case T_R_0xC3:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setBright(controlBytes[1] & 0xff);
                    break;
                case T_R_0xC4:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setTemperature(controlBytes[1] & 0xff);
                    break;
                case T_R_0xC5:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setScenesNuber(controlBytes[1] & 0xff);
                    break;
                case T_R_0xC6:
                    taskModel.setAddress(controlBytes[0] & 0xff);
                    taskModel.setScenesNuber(controlBytes[1] & 0xff);
                    break;
                default:
                    break;
            }
            destList.add(taskModel);
        }
    }

}
