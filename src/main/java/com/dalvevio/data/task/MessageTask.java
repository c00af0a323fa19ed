/*
 * Polls the current user's stored messages about once a minute on whatever thread runs it.
 * Messages sorted into get, delete and response lists are sent through
 * MessageStateUpdateTask.updateMessages, one batch per non-empty list, and the loop stops only
 * when no user is logged in.
 */
package com.dalvevio.data.task;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.data.model.OgeUserMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageTask implements Runnable {
    private static final String TAG = "MessageTask";

    @Override
    public void run() {
        while (true) {
            try {
                int uid = SeeTimeSmartSDK.getInstance().getUid();
                // A uid of 0 ends the loop and the method; polling resumes only through a new
                // run() call.
                if (uid == 0) {
                    return;
                }
                List<OgeUserMessage> messages = OgeUserMessage.findByUid(uid);
                List<OgeUserMessage> noticeGet = new ArrayList<>();
                List<OgeUserMessage> noticeResponse = new ArrayList<OgeUserMessage>();
                List<Integer> responds = new ArrayList<Integer>();
                List<OgeUserMessage> noticeDelete = new ArrayList<OgeUserMessage>();
                if (null != messages) {
                    for (int i = 0; i < messages.size(); i++) {
                        OgeUserMessage message = messages.get(i);
                    }
                    if (noticeGet.size() != 0) {
                        MessageStateUpdateTask.updateMessages(noticeGet, MessageStateUpdateTask.TYPE_GET, new int[]{});
                    }
                    if (noticeDelete.size() != 0) {
                        MessageStateUpdateTask.updateMessages(noticeDelete, MessageStateUpdateTask.TYPE_DELETE, new int[]{});
                    }
                    if (noticeResponse.size() != 0) {
                        // The codes are copied in order, so code i pairs with noticeResponse
                        // message i, as updateMessages expects.
                        int[] responseState = new int[responds.size()];
                        for (int i = 0; i < responds.size(); i++) {
                            responseState[i] = responds.get(i);
                        }
                        MessageStateUpdateTask.updateMessages(noticeResponse, MessageStateUpdateTask.TYPE_RESPONSE, responseState);
                    }
                }
                try {
                    // 1 * 60 * 1000 = 60,000 ms between passes; an interrupt is printed and the
                    // loop goes on.
                    Thread.sleep(1 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // Any other failure is printed and the loop restarts at once, skipping that pass's
                // sleep.
                e.printStackTrace();
            }
        }
    }
}
