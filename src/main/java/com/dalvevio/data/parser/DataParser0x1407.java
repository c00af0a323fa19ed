/*
 * Parses the reply to an unread-by-type query. An unsigned count byte is followed by that many
 * pairs of a 2-byte message type and an unsigned flag byte, collected into a SparseIntArray keyed
 * by type.
 */
package com.dalvevio.data.parser;

import android.util.SparseIntArray;

import com.dalvevio.common.BytesIO;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.constants.MessageType;

/**
 * 查询指定消息类型是否存在未读消息
 */

public class DataParser0x1407 extends AbstractDataParser<SparseIntArray> {
    private static final String TAG = DataParser0x1407.class.getSimpleName();

    @Override
    public SparseIntArray parse(ProtocolHeader header, byte[] payloadData) {
        MessageType[] messageTypes = MessageType.values();
        for (int i = 0; i < messageTypes.length; i++) {
            messageTypes[i].getMsgType();
        }
        BytesIO io = new BytesIO(payloadData);
        // Unsigned count from 0 to 255.
        int count = io.get() & 0xff;
        SparseIntArray haveUnReadTypeArry = new SparseIntArray();
        if (count == 0) {
            return new SparseIntArray();
        }
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments left to right, so the type short is read before its flag
            // byte; a repeated type keeps its last flag.
            haveUnReadTypeArry.put(io.getShort(), io.get() & 0xff);
        }
        return haveUnReadTypeArry;
    }
}
