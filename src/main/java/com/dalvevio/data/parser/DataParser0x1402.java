/*
 * Handles the server's summary of message counts. It reads four 4-byte ints from payload bytes 0
 * to 15: the highest sid in the cloud, the unread count, the highest read sid and the highest
 * unread sid. It acknowledges with a null command for 5122 under the same serial, then compares
 * the cloud values with the highest locally fetched sid. When both cloud maxima equal the local
 * one, it returns an empty list. Otherwise it fetches any unread messages, posts an event tagged
 * with TAG, and returns null.
 */
package com.dalvevio.data.parser;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.task.GetMessageTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simple.eventbus.EventBus;

public class DataParser0x1402 extends AbstractMessageParser {
    public static final String TAG = "DataParser0x1402";

    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] payloadData) {
        // An empty payload is only logged; the reads below index bytes 0 to 15, so the payload
        // must hold at least 16 bytes.
        if (payloadData.length == 0) {
            L.e(TAG, "readPushMessageCount 服务器发的数据内容长度为0");
        }
        int maxSidInCloud = ByteUtils.bytesToInt(new byte[]{payloadData[0], payloadData[1], payloadData[2], payloadData[3]});
        //未读消息的个数  = 4
        int cloudUnReadMessageCount = ByteUtils.bytesToInt(new byte[]{payloadData[4], payloadData[5], payloadData[6], payloadData[7]});
        //已读消息最大的sid = 4
        int cloudReadedMessageMaxSid = ByteUtils.bytesToInt(Arrays.copyOfRange(payloadData, 8, 12));
        //未读消息最大的sid = 4
        int cloudUnReadMessageMaxSid = ByteUtils.bytesToInt(Arrays.copyOfRange(payloadData, 12, 16));

        //null CMD through the server  即返回索引为5122的协议 取消云端给的数据没有处理掉控制协议
        byte[] datagram = ServerDatagramFactory.buildNullCMD(5122, header.getSerial());
        // The acknowledgement is sent before the local comparison, so it goes out even when
        // nothing is new.
        SeeTimeSmartSDK.getServerService().send(datagram);

        int localMaxSid = OgeUserMessage.getMaxFetchedSId(SeeTimeSmartSDK.getInstance().getUid());
        L.e(TAG, "message count=" + cloudUnReadMessageCount + " 本地消息最大sid=" + localMaxSid + " readed=" + cloudReadedMessageMaxSid + " unReaded" + cloudUnReadMessageMaxSid);

        // For example, a local max of 120 with read max 120 and unread max 120 means nothing new
        // and an empty list; an unread max of 125 falls through to the fetch.
        if (cloudReadedMessageMaxSid == localMaxSid && cloudUnReadMessageMaxSid == localMaxSid)
            return new ArrayList<>();

        if (cloudUnReadMessageCount != 0) {
            new GetMessageTask(cloudUnReadMessageCount).getMessage();
        }
        L.i("1411", "messageCount" + "  " + cloudUnReadMessageCount);
        EventBus.getDefault().post(true, DataParser0x1402.TAG);
        // On this path callers get null, not a list; the event posted above carries the signal.
        return null;
    }


}
