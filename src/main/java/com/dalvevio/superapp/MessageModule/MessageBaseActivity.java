/*
 * Holds the message logic shared by the subclass screens. Subclasses fill mMessages and
 * mCommonAdapter, read summaries through getMessageByType and getContentStringByTypes, and format
 * dates with sdf. Reads query the local store by the current uid. Marking messages read writes the
 * store first and then sends one cloud update for the changed messages. Deleting asks the cloud
 * first; only on success are the messages dropped from mMessages and the adapter refreshed, while
 * an error or timeout shows a toast and keeps the list.
 */
package com.dalvevio.superapp.MessageModule;

import android.content.Context;
import android.view.View;

import com.dalvevio.api.SeeTimeSmartSDK;
import com.dalvevio.common2.DefaultResponseCallback;
import com.dalvevio.common2.IRequest;
import com.dalvevio.common2.IResponse;
import com.dalvevio.data.constants.MessageType;
import com.dalvevio.data.model.OgeUserMessage;
import com.dalvevio.data.task.MessageStateUpdateTask;
import com.dalvevio.superapp.CommonModule.BaseCompatActivity;
import com.dalvevio.superapp.R;
import com.dalvevio.superapp.utils.ToastUtils;
import com.dalvevio.uilib.CustomDialog;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base of the message screens: the messages of the logged-in user from the local store (filled by
 * 0x1401/0x1411), their summary text, marking them read (0x1403) and deleting them (0x1404).
 */
public class MessageBaseActivity extends BaseCompatActivity {

    /**
     * The list that deleteMessage indexes into and that a successful delete removes from.
     */
    protected List<OgeUserMessage> mMessages = new ArrayList<>();
    /**
     * Set by the subclass; it may stay null, in which case notifyDataSetChanged does nothing.
     */
    protected CommonAdapter<OgeUserMessage> mCommonAdapter;
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * Every stored message of a type, newest first; -1 stands for the other messages.
     */
    protected List<OgeUserMessage> getAllMessageByType(int type) {
        return OgeUserMessage.findUserMessageByUidAndType(SeeTimeSmartSDK.getInstance().getUid(), type, -1);
    }

    /**
     * The newest message of a type, flagged when the type has unread messages; with none, an empty
     * message of that type (sid 0).
     */
    protected OgeUserMessage getMessageByType(int type) {
        List<OgeUserMessage> messages = getAllMessageByType(type);
        OgeUserMessage latest;
        if (messages.isEmpty()) {
            latest = new OgeUserMessage();
            latest.setMessageType(type);
        } else {
            latest = messages.get(0);
        }
        // Unread is true if any message of the type has read flag 0, not just the newest one:
        // flags 1, 0, 1 give true, and no messages give false.
        boolean unread = false;
        for (OgeUserMessage message : messages) {
            unread |= message.getReadFlag() == 0;
        }
        latest.setChecked(unread);
        return latest;
    }

    /**
     * The line a list shows for a message.
     */
    protected String getContentStringByTypes(OgeUserMessage message, Context context) {
        int type = message.getMessageType();
        // Share, scene and automation messages build their line from a string resource; any other
        // type falls back to its content, or to its title when the content is null or empty.
        if (type == MessageType.shareDevice.getMsgType()) {
            return message.getDeviceShareNickName() + context.getString(R.string.MsgView_ShareText_Text);
        }
        if (type == MessageType.sceneMessage.getMsgType()) {
            return String.format(context.getString(R.string.MsgView_scene_411), message.getTitle());
        }
        if (type == MessageType.automatiomMessage.getMsgType()) {
            return String.format(context.getString(R.string.MsgView_scene_421), message.getTitle());
        }
        String content = message.getContent();
        return content == null || content.isEmpty() ? message.getTitle() : content;
    }

    /**
     * Marks the unread messages read, here and in the cloud.
     */
    protected void dealUpdateMessageStatus(List<OgeUserMessage> messages) {
        // Each unread message is flagged in memory and in the store by its id, then collected so
        // that the cloud gets one request for all of them; when none is unread, nothing is sent.
        List<OgeUserMessage> unread = new ArrayList<>();
        for (OgeUserMessage message : messages) {
            if (message.getReadFlag() == 0) {
                message.setReadFlag(1);
                // The store update is made from a separate object that carries only the read flag,
                // keyed by the message's id.
                OgeUserMessage values = new OgeUserMessage();
                values.setReadFlag(1);
                values.update(message.getId());
                unread.add(message);
            }
        }
        if (!unread.isEmpty()) {
            MessageStateUpdateTask.updateMessages(unread, MessageStateUpdateTask.TYPE_READ, new int[0]);
        }
    }

    /**
     * Long press on a row: asks, then deletes that message. Returns true, the press is used.
     */
    protected boolean deleteMessage(int position) {
        // An out-of-range position returns false and leaves the list untouched.
        if (position < 0 || position >= mMessages.size()) {
            return false;
        }
        // A one-element list lets the single delete and the bulk delete share deleteMessages.
        final List<OgeUserMessage> one = new ArrayList<>();
        one.add(mMessages.get(position));
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setMessage(getString(R.string.MsgView_delete_one));
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismisss();
                deleteMessages(one);
            }
        });
        return true;
    }

    /**
     * Deletes every message the screen lists.
     */
    protected void deleteAllMessage() {
        // A copy, so that the list removed on success is exactly the one that was sent, even if
        // mMessages changes in the meantime.
        deleteMessages(new ArrayList<>(mMessages));
    }

    private void deleteMessages(final List<OgeUserMessage> messages) {
        if (messages.isEmpty()) {
            return;
        }
        // Messages go to the cloud by sid; the second array holds one zero per sid.
        int[] sids = new int[messages.size()];
        for (int i = 0; i < sids.length; i++) {
            sids[i] = messages.get(i).getSid();
        }
        MessageStateUpdateTask.updateMessage(sids, new int[sids.length], MessageStateUpdateTask.TYPE_DELETE,
                new DefaultResponseCallback() {
                    @Override
                    public void success(IRequest request, IResponse response) {
                        super.success(request, response);
                        // Messages are removed only after the cloud confirms; removeAll matches
                        // the same objects that were taken from mMessages.
                        mMessages.removeAll(messages);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void error(IRequest request, IResponse response) {
                        super.error(request, response);
                        ToastUtils.show(activity, R.string.Show_msg_op_error);
                    }

                    @Override
                    public void timeout(IRequest request) {
                        super.timeout(request);
                        ToastUtils.show(activity, R.string.Show_msg_op_timeout);
                    }
                });
    }

    protected void notifyDataSetChanged() {
        if (mCommonAdapter != null) {
            mCommonAdapter.notifyDataSetChanged();
        }
    }
}
