/*
 * Handles the server's reply to a message update by looking up the original Request by the header
 * serial. The change stored in its tag map is then applied locally. The map holds "type" and
 * "sids", plus "flags" aligned with sids for every type except 4. Type 3 writes each message's new
 * operate result and update time; type 4 deletes the rows; other types change nothing. Afterwards
 * notification id 10 is cancelled, and the method returns true in every case.
 */
package com.dalvevio.data.parser;

import android.app.NotificationManager;
import android.content.Context;

import com.dalvevio.MyApplication;
import com.dalvevio.common.L;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.common2.Request;
import com.dalvevio.data.bll.DataManager;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更新已读，未读，删除消息的返回
 */
public class DataParser0x1403 extends AbstractDataParser<Boolean> {
    public static final String TAG = DataParser0x1403.class.getSimpleName();

    public Boolean parse(ProtocolHeader header, byte[] payloadData) {
        L.e(TAG, "更新操作结果返回-----");
        Request request = DataManager.getRequest(header.getSerial());
        updateUserMessageResponse(request);
        try {
            NotificationManager manager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // Any exception while cancelling notification 10 is caught and printed, so parse still
            // returns true.
            manager.cancel(10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private void updateUserMessageResponse(Request request) {
        // Only a HashMap tag is processed; a missing request or any other tag leaves local data
        // unchanged.
        if (request != null && request.getTag() != null && request.getTag() instanceof HashMap) {
            Map<String, Object> maps = (Map<String, Object>) request.getTag();
            int type = (Integer) maps.get("type");
            int[] sids = (int[]) maps.get("sids");
            // For type 4 no flags are read, so a zero-filled array of the same length keeps the
            // mapping loop in bounds.
            int[] sIDResult = new int[sids.length];
            if (type != 4) {
                sIDResult = (int[]) maps.get("flags");
            }
            // Maps each sid to its flag; a repeated sid keeps its last flag. For example, sids {7,
            // 9} with flags {4, 5} give 7→4 and 9→5.
            Map<Integer, Integer> resultMap = new HashMap<>();
            for (int i = 0; i < sids.length; i++) {
                resultMap.put(sids[i], sIDResult[i]);
            }
            if (sids == null || sids.length == 0) {
                return;
            }
            List<OgeUserMessage> userMessages = OgeUserMessage.findBySids(sids);
            if (userMessages.size() == 0) {
                L.e(TAG, "updateUserMessageResponse 消息不存在-----" + "sid=");
                return;
            }
            for (int j = 0; j < userMessages.size(); j++) {
                OgeUserMessage msg = userMessages.get(j);
                switch (type) {
                    //接受分享或者拒绝分享
                    case 3:
                        // A fresh object carrying only the new time and result is written to the
                        // row id of the stored message.
                        OgeUserMessage message = new OgeUserMessage();
                        message.setUpdateTime(new Date());
                        // Every stored message was found by these sids, so its sid has a map entry
                        // to unbox.
                        message.setOperateResult((Integer) resultMap.get(msg.getSid()));
                        message.update(msg.getId());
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
