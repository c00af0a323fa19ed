/*
 * Applies the server's reply to a message update to local storage, using the Request found by the
 * header serial. The tag map holds "type", "sids" and, except for type 4, "flags" aligned with
 * sids. Type 0 does nothing. Type 1 writes each loaded message back unchanged. Type 3 sets the
 * loaded message's operate result and update time and saves it. Type 4 deletes the row. The method
 * returns true in every case.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataParser0x1404 extends AbstractDataParser<Boolean> {
    public static final String TAG = "DataParser0x1404";

    @Override
    public Boolean parse(ProtocolHeader header, byte[] payloadData) {
        Request request = DataManager.getRequest(header.getSerial());
        updateUserMessageResponse(request);
        return true;
    }

    private void updateUserMessageResponse(Request request) {
        if (request == null) {
            return;
        }
        // Any tag that is not a HashMap is ignored.
        if (request.getTag() != null && request.getTag() instanceof HashMap) {
            Map<String, Object> maps = (Map<String, Object>) request.getTag();
            int type = (Integer) maps.get("type");
            int[] sids = (int[]) maps.get("sids");
            // Type 4 carries no flags, so zeros fill the array to keep the mapping loop in bounds.
            int[] sIDResult = new int[sids.length];
            if (type != 4) {
                sIDResult = (int[]) maps.get("flags");
            }
            Map<Integer, Integer> resultMap = new HashMap<>();
            for (int i = 0; i < sids.length; i++) {
                resultMap.put(sids[i], sIDResult[i]);
            }
            // This check comes after the mapping loop; with no sids that loop simply runs zero
            // times.
            if (sids.length == 0) {
                return;
            }
            List<OgeUserMessage> userMessages = OgeUserMessage.findBySids(sids);
            if (userMessages.size() == 0) {
                return;
            }
            for (int j = 0; j < userMessages.size(); j++) {
                OgeUserMessage msg = userMessages.get(j);
                OgeUserMessage user;
                switch (type) {
                    case 0:
                        break;
                    //已读
                    case 1:
                        // The loaded message is saved back by its id without any field being
                        // changed.
                        user = msg;
                        user.update(user.getId());
                        break;
                    //接受分享或者拒绝分享
                    case 3:
                        // Unlike the type 3 branch in DataParser0x1403, this one edits the loaded
                        // message itself before saving it.
                        OgeUserMessage message = msg;
                        message.setUpdateTime(new Date());
                        message.setOperateResult((Integer) resultMap.get(msg.getSid()));
                        message.update(message.getId());
                        break;
                    //删除消息
                    case 4:
                        OgeUserMessage.delete(OgeUserMessage.class, msg.getId());
                        break;
                }
            }
        }
    }
}
