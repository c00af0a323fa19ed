/*
 * Turns a pushed batch of user messages into stored local messages and alerts the user about them.
 * parse reads a message count and a count still waiting on the server, and starts a follow-up
 * fetch when the second is nonzero. It then hands the payload to parseMessage, starting after
 * those two fields. parseMessage walks fixed-size record headers, each followed by a URL and
 * content of variable length, and returns only the messages it newly saved. parse then posts a
 * notification that opens the message list, shows an accept/reject dialog for each pending
 * device-share message, and posts a refresh event for share-related messages.
 */
package com.dalvevio.data.parser;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common.L;
import com.dalvevio.common.BytesIO;
import com.dalvevio.common.NotificationUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.R;
import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.task.GetMessageTask;
import com.dalvevio.data.task.GetUserDeviceListTask;
import com.dalvevio.data.task.MessageStateUpdateTask;
import com.dalvevio.data.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 获取推送的用户消息
 */

public class DataParser0x1401 extends AbstractDataParser<List<OgeUserMessage>> {
    private static final String TAG = DataParser0x1401.class.getSimpleName();
    /**
     * Equals the 2-byte count plus the 4-byte remaining count that parse reads before the first
     * record.
     */
    private static int offsetMessage = 6;
    /**
     * Fixed part of one record: 4 sid + 2 type + 1 operate type + 4 relation id + 50 title + 1
     * read flag + 1 skipped + 4 skipped + 4 created + 4 updated + 1 result + 20 tag + 1 URL length
     * + 2 content length = 99 bytes.
     */
    private static final int MESSAGE_HEADER_LENGTH = 99;

    @Override
    public List<OgeUserMessage> parse(ProtocolHeader header, byte[] payloadData) {
        int uid = SeeTimeSmartSDK.getInstance().getUid();
        // A uid of 0 returns an empty list before any payload byte is read, so nothing is saved
        // without a user to own it.
        if (uid == 0) return new ArrayList<>();

        BytesIO io = new BytesIO(payloadData);
        short count = io.getShort();
        L.e(TAG, "DataParser0x1401-------count=" + count);
        if (count == 0) {
            return new ArrayList<>();
        }
        // The server reports how many messages it still holds; any nonzero value starts a
        // GetMessageTask for that many.
        int countRemain = io.getInt();
        if (countRemain != 0)//云端还有消息没有取本地
        {
            L.e(TAG, "本地消息数未取完");
            new GetMessageTask(countRemain).getMessage();
        }
        // Only messages that were newly saved come back here, so the dialogs and events below
        // ignore records already stored.
        List<OgeUserMessage> messages = DataParser0x1401.parseMessage(uid, count, payloadData, offsetMessage);
        // 显示消息
        if (count != 0) {
            Intent intent;
            try {
                // The activity is looked up by name at runtime; if the class is not found, an
                // empty Intent is used so the notification is still posted.
                Class<?> messageTypeClass = Class.forName("com.dalvevio.superapp.MessageModule.MessageTypeListActivity");
                intent = new Intent(SeeTimeSmartSDK.getInstance().getApplication(), messageTypeClass);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                intent = new Intent();
            }
            intent.putExtra("haveNessage", true);
            // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes
            // and refreshes its extras each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(SeeTimeSmartSDK.getInstance().getApplication(), 239, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            String noticeText = SeeTimeSmartSDK.getInstance().getApplication().getString(R.string.MsgView_MsgTip_Tip);
            NotificationUtils.publishNotification(SeeTimeSmartSDK.getInstance().getApplication(), R.drawable.ic_launcher, pendingIntent, noticeText, noticeText, 0);
        }

        // Share messages with operate result 0 each get their own dialog; every share-related
        // message posts one refresh event, so several matches post several events.
        for (int i = 0; i < messages.size(); i++) {
            //检测到有设备分享消息,弹出
            if (messages.get(i).getMessageType() == MessageType.shareDevice.getMsgType() && messages.get(i).getOperateResult() == 0) {
                showDeviceShareMessageDialog(messages.get(i));
            }
            if (messages.get(i).getMessageType() == MessageType.shareDevice.getMsgType() ||
                    messages.get(i).getMessageType() == MessageType.shareDeviceAgree.getMsgType() ||
                    messages.get(i).getMessageType() == MessageType.shareDeviceAgree.getMsgType()) {
                //修改了消息的状态,要求UI更新
                EventBus.getDefault().post(1, "com.dalvevio.datamanager.MESSAGE_EVENT_TAG_REFRESH");
            }
        }
        return messages;
    }

    /**
     * Returns an empty list for a null payload or an offset outside it. A record is dropped, and
     * the loop stops, when fewer than 99 header bytes remain or when the URL and content would run
     * past the end. For example, with a 115-byte payload, offset 6, URL length 4 and content
     * length 6, exactly one record fits (6+99+10).
     */
    public static List<OgeUserMessage> parseMessage(int uid, int count, byte[] payloadData, int offsetMessage) {
        List<OgeUserMessage> messages = new ArrayList<>();
        if (payloadData == null || offsetMessage < 0 || payloadData.length < offsetMessage) {
            return messages;
        }
        BytesIO io = new BytesIO(payloadData);
        // Moves the reader past the offset bytes so it lines up with position.
        io.getBytes(offsetMessage);
        int position = offsetMessage;
        for (int i = 0; i < count; i++) {
            if (payloadData.length - position < MESSAGE_HEADER_LENGTH) {
                break;
            }
            int sid = io.getInt();
            short messageType = io.getShort();
            // Masking with 0xff reads the byte as unsigned, 0 to 255.
            int operateType = io.get() & 0xff;
            int relationId = io.getInt();
            String title = io.getString(50);
            int readFlag = io.get() & 0xff;
            // One byte and one int are read only to skip them; they are not stored.
            io.get();
            io.getInt();
            int seconds1970 = io.getInt();
            int seconds1970Update = io.getInt();
            int operateResult = io.get() & 0xff;
            String tag = io.getString(20);
            int urlLength = io.get() & 0xff;
            // Masking with 0xffff makes the length 0 to 65535 rather than negative.
            int contentLength = io.getShort() & 0xffff;
            // position mirrors the reader by hand so the remaining-length checks can be made
            // before reading variable data.
            position += MESSAGE_HEADER_LENGTH;
            if (payloadData.length - position < urlLength + contentLength) {
                break;
            }
            position += urlLength + contentLength;
            String url = io.getString(urlLength);
            String content = io.getString(contentLength);
            // The seconds are widened to long before multiplying by 1000; in int arithmetic, for
            // example 1,000,000,000 × 1000 would overflow.
            Date createDate = new Date((long) (seconds1970) * 1000);
            Date updateDate = new Date((long) (seconds1970Update) * 1000);
            L.e(TAG, "DATA=" + seconds1970 + DateUtils.getFormatTime(createDate, "yyyy-MM-dd HH:mm:ss"));
            OgeUserMessage message = new OgeUserMessage();
            message.setUid(uid);
            message.setSid(sid);
            message.setRelationUrl(url);
            message.setCreateDate(createDate);
            message.setTag(tag);
            message.setTitle(title);
            message.setContent(content);
            message.setReadFlag(readFlag);
            message.setMessageType(messageType);
            message.setOperateResult(operateResult);
            message.setOperateType(operateType);
            message.setRelationId(relationId);
            message.setUpdateTime(updateDate);
            // Only messages for which saveIfNotExist, checked on sid, returns true are added to
            // the result.
            boolean isSaved = message.saveIfNotExist("sid=?", sid + "");
            L.e(TAG, "从服务器返回的信息 保存成功id=" + message);
            if (isSaved) {
                messages.add(message);
            }
        }
        return messages;
    }


    /**
     * Does nothing when the SDK has no current activity. Accept and reject both send a type 3
     * state update for this one message, with flag 4 for accept and 5 for reject.
     */
    public void showDeviceShareMessageDialog(final OgeUserMessage message) {

        if (SeeTimeSmartSDK.getInstance().getActivity() == null) {
            L.i(TAG, "activity 为null  未弹出设备分享的对话框");
            return;
        }
        // The update tasks take a list, so the single message is wrapped in one.
        final List<OgeUserMessage> msgs = new ArrayList<>();
        msgs.add(message);

        final String shareNickName = message.getDeviceShareNickName();
        Context context = SeeTimeSmartSDK.getInstance().getActivity();
        L.i(TAG, "弹出的activity是否为null" + (context == null) + "context=" + context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context == null ? SeeTimeSmartSDK.getInstance().getApplication() : context);
        builder.setTitle(SeeTimeSmartSDK.getInstance().getApplication().getString(R.string.ShareView_Title))
                .setMessage(shareNickName + context.getString(R.string.MsgView_ShareText_Text))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.MsgView_ShareReceive_Btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    OgeUserMessage selectedMessage = OgeUserMessage.findBySid(message.getSid());
                    selectedMessage.getOperateResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // After accepting, the device list is reloaded after a 1000 ms sleep on a separate
                // thread, so the click handler itself does not block.
                MessageStateUpdateTask.updateMessages(msgs, 3, new int[]{4});
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //延时一点时间
                        SystemClock.sleep(1000);
                        GetUserDeviceListTask.doTask();
                    }
                }).start();

                dialog.cancel();
            }
        }).setNegativeButton(context.getString(R.string.MsgView_ShareReject_Btn), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                MessageStateUpdateTask msgUpdateTask = new MessageStateUpdateTask(msgs, 3, new int[]{5});
                // Reject runs its update task on the SDK executor rather than calling it inline.
                SeeTimeSmartSDK.getInstance().getExecutorService().execute(msgUpdateTask);
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        // Back or an outside tap cannot dismiss the dialog, so the user must accept or reject.
        alert.setCancelable(false);
        if (context == null) {
            alert.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alert.show();
    }
}
