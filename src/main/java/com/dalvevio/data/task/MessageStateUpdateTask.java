/*
 * Sends message-state updates for a batch of user messages to the server. A task instance stores
 * the messages, an update type and optional per-message response codes, and run() passes them to
 * updateMessages. That method gathers each message's sid and, for TYPE_RESPONSE, its response
 * code. updateMessage then builds a datagram for the type, attaches a tag map and sends the
 * request through the server service. The form without a callback posts a refresh event on
 * EventBus once the server answers with success.
 */
package com.dalvevio.data.task;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.common2.IResponseCallback;
import com.dalvevio.common2.Request;
import com.dalvevio.common2.RequestBuilder;
import com.dalvevio.data.assembly.SerialFactory;
import com.dalvevio.data.assembly.ServerDatagramFactory;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class MessageStateUpdateTask implements Runnable {
    public static final int TYPE_GET = 1;
    public static final int TYPE_READ = 2;
    public static final int TYPE_RESPONSE = 3;
    public static final int TYPE_DELETE = 4;
    private static final String TAG = "MessageStateUpdateTask";
    /**
     * The empty default means no response codes, so every flag sent stays 0.
     */
    private int[] responses = {};
    private List<OgeUserMessage> messages;
    private int type;
    private int deleted;
    private int readFlag;

    public MessageStateUpdateTask(List<OgeUserMessage> messages, int type) {
        this.messages = messages;
        this.type = type;
    }

    public MessageStateUpdateTask(List<OgeUserMessage> messages, int type, int[] responses) {
        this.messages = messages;
        this.type = type;
        this.responses = responses;
    }

    @Override
    public void run() {
        // Exceptions are only printed, so a failure in one batch does not escape run().
        try {
            updateMessages(messages, type, responses);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMessages(List<OgeUserMessage> messages, int type, int[] responses) {
        updateMessages(messages, type, responses, new DefaultResponseCallback() {

            @Override
            public void success(IRequest request, IResponse response) {
                // Default success handling runs first, then Integer 1 is posted under the
                // message-refresh tag.
                super.success(request, response);
                //刷新消息列表
                EventBus.getDefault().post(Integer.valueOf(1), "com.dalvevio.datamanager.MESSAGE_EVENT_TAG_REFRESH");
            }
        });
    }

    public static void updateMessages(List<OgeUserMessage> messages, int type, int[] responses, IResponseCallback callback) {
        // An empty list sends nothing and never calls the callback.
        if (messages.size() == 0) {
            return;
        }
        // Both arrays follow the message order; a null message leaves sid 0 and flag 0 at its
        // index.
        int[] sids = new int[messages.size()];
        int[] flags = new int[messages.size()];
        int uid = 0;
        for (int i = 0; i < messages.size(); i++) {
            OgeUserMessage message = messages.get(i);
            if (null != message) {
                int sid = message.getSid();
                sids[i] = sid;
                if (uid == 0) {
                    uid = (int) message.getUid();
                }
                switch (type) {
                    case TYPE_GET:
                        break;
                    case TYPE_READ:
                        break;
                    case TYPE_RESPONSE:
                        // A non-empty responses array must be at least as long as the message
                        // list, e.g. 3 messages with {1, 2} throws at index 2; the result is also
                        // set on the in-memory message.
                        if (responses.length != 0) {
                            flags[i] = responses[i];
                            message.setOperateResult(responses[i]);
                        }
                        break;
                }
            }
        }
        updateMessage(sids, flags, type, callback);
    }

    public static void updateMessage(int[] sids, int[] flags, int type, IResponseCallback callback) {
        SerialFactory.getSerial();
        byte[] requestBody;
        // GET, READ and RESPONSE all use build0x1403 with sids and flags (flags stay 0 for GET and
        // READ); only DELETE uses build0x1404 with sids alone.
        if (type == TYPE_GET) {
            requestBody = ServerDatagramFactory.build0x1403(sids, flags);
        } else if (type == TYPE_DELETE) {
            requestBody = ServerDatagramFactory.build0x1404(sids);
        } else {
            requestBody = ServerDatagramFactory.build0x1403(sids, flags);
        }
        // The tag records what was sent (type, sids and, except for delete, flags) on the request
        // itself.
        Map<String, Object> tag = new HashMap<String, Object>();
        tag.put("type", type);
        tag.put("sids", sids);
        if (type != TYPE_DELETE) {
            tag.put("flags", flags);
        }
        Request request = new RequestBuilder().tag(tag).requestBody(requestBody).callback(callback).build();
        SeeTimeSmartSDK.getServerService().send(request);
    }

}
