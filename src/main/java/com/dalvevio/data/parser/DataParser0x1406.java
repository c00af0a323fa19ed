/*
 * Syncs message states changed on the server. The payload is a short count followed by entries of
 * sid, date and result byte. Each entry whose result differs from the stored message's gets the
 * new result and time saved locally. Returns true if at least one message was updated.
 */
package com.dalvevio.data.parser;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.Date;

/**
 * 同步服务器修改信息的状态
 */

public class DataParser0x1406 extends AbstractDataParser<Boolean> {
    private static final String TAG = DataParser0x1406.class.getSimpleName();

    @Override
    public Boolean parse(ProtocolHeader header, byte[] payloadData) {
        BytesIO io = new BytesIO(payloadData);
        // The short is sign-extended, so a negative count makes the loop run zero times.
        int size = io.getShort();
        boolean needUpdate = false;
        for (int i = 0; i < size; i++) {
            int sid = io.getInt();
            Date updateTime = io.getDate();
            byte operateResult = io.get();

            OgeUserMessage message = OgeUserMessage.findBySid(sid);
            // Each entry's bytes are read before this check, so skipping an unknown sid keeps the
            // reader aligned with the next entry.
            if (message == null) continue;
            if (message.getOperateResult() == operateResult) continue;
            message.setOperateResult(operateResult);
            message.setUpdateTime(updateTime);
            message.update(message.getId());
            needUpdate = true;
        }
        return needUpdate;
    }
}
