/*
 * Parses a history reply by taking the record count from payload bytes 6 and 7. It then reuses
 * DataParser0x1401.parseMessage from offset 8, so only newly saved messages are returned.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.List;

/**
 * 获取用户的历史消息
 */
public class DataParser0x1405 extends AbstractMessageParser {
    /**
     * Records start right after the two count bytes at positions 6 and 7.
     */
    private static int offsetHistory = 8;

    @Override
    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] payloadData) {
        int count = ByteUtils.bytesToInt(new byte[]{payloadData[6], payloadData[7]});
        return DataParser0x1401.parseMessage(SeeTimeSmartSDK.getInstance().getUid(), count, payloadData, offsetHistory);
    }
}
