package com.dalvevio.data.model;

import android.content.Context;

import com.dalvevio.data.R;
import com.dalvevio.data.constants.MessageType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * A message the cloud sent to a user (0x1401), stored by LitePal. sid is the server's message id.
 * operateResult: 0 not handled yet, 1 not viewed, 2 or 4 accepted, 3 or 5 refused.
 */
public class OgeUserMessage extends DataSupport implements Serializable {

    /**
     * There is no setter. This is the row id LitePal fills in on save, distinct from the server's
     * sid.
     */
    private int id;
    private int uid;
    private int sid;
    private int messageType;
    private int operateType;
    private int relationId;
    private String title;
    private String content;
    private String relationUrl;
    private String tag;
    private int readFlag;
    private int operateResult;
    private Date createDate;
    private Date updateTime;
    /**
     * Screen-only flag (not stored): a message list marks the entry it wants flagged.
     */
    @Column(ignore = true)
    private boolean checked;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public void setRelationId(int relationId) {
        this.relationId = relationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRelationUrl(String relationUrl) {
        this.relationUrl = relationUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public int getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(int operateResult) {
        this.operateResult = operateResult;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * The nick name of the user who shares a device; a share message carries it as its title.
     */
    public String getDeviceShareNickName() {
        return title;
    }

    /**
     * Saves this message unless a stored row already matches the conditions (a where clause and
     * its arguments). Returns whether it was saved.
     */
    public boolean saveIfNotExist(String... conditions) {
        // Any stored row matching the clause blocks the save, whatever its other fields hold.
        // conditions[0] is the where clause and the rest are its arguments.
        if (!DataSupport.where(conditions).find(OgeUserMessage.class).isEmpty()) {
            return false;
        }
        // The result is save()'s own result, so a failed insert also gives false.
        return save();
    }

    /**
     * Title of the message list row this message stands for: scene, automation or other messages.
     */
    public String getMessageListTitles(Context context) {
        // Only the plain scene and automation types get their own rows here. Their setting and
        // error variants fall to other messages, unlike in getMessageTypeString.
        if (messageType == MessageType.sceneMessage.getMsgType()) {
            return context.getString(R.string.MsgView_scene_msg);
        } else if (messageType == MessageType.automatiomMessage.getMsgType()) {
            return context.getString(R.string.MsgView_hulian_msg);
        }
        return context.getString(R.string.MsgView_other_msg);
    }

    /**
     * Text naming the kind of the message.
     */
    public String getMessageTypeString(Context context) {
        int res;
        if (messageType == MessageType.deviceUpdate.getMsgType()) {
            res = R.string.MsgView_Type_DeviceUpdate;
        } else if (messageType == MessageType.shareDevice.getMsgType()) {
            res = R.string.MsgView_Type_ShareDevice;
        } else if (messageType == MessageType.shareDeviceAgree.getMsgType()) {
            res = R.string.MsgView_Type_ShareAgree;
        } else if (messageType == MessageType.shareDeviceRefuse.getMsgType()) {
            res = R.string.MsgView_Type_ShareRefuse;
        } else if (messageType == MessageType.reportWatertemp.getMsgType()) {
            res = R.string.MsgView_Type_WaterTemp;
        } else if (messageType == MessageType.sceneMessage.getMsgType()
                || messageType == MessageType.sceneSettingMessage.getMsgType()) {
            res = R.string.MsgView_scene_msg;
        } else if (messageType == MessageType.automatiomMessage.getMsgType()
                || messageType == MessageType.automatiomSettingMessage.getMsgType()
                || messageType == MessageType.automatiomErrorMessage.getMsgType()) {
            res = R.string.MsgView_hulian_msg;
        } else if (messageType == MessageType.kaliaoException.getMsgType()
                || messageType == MessageType.todayTimesLimit.getMsgType()
                || messageType == MessageType.feedNotEnough.getMsgType()) {
            res = R.string.MsgView_Type_Feeder;
        } else if (messageType == MessageType.pauseExcepution.getMsgType()
                || messageType == MessageType.heatingComplete.getMsgType()) {
            res = R.string.MsgView_Type_Heating;
        } else {
            // Any type not listed above, including unknown ones, reads as a notice.
            res = R.string.MsgView_Type_Notice;
        }
        return context.getString(res);
    }

    public static OgeUserMessage findBySid(int sid) {
        // With several rows for one sid, only the first one found is returned.
        List<OgeUserMessage> messages = DataSupport.where("sid=?", sid + "").find(OgeUserMessage.class);
        return messages.isEmpty() ? null : messages.get(0);
    }

    public static List<OgeUserMessage> findBySids(int[] sids) {
        // Null or empty input returns a new empty list without querying.
        if (sids == null || sids.length == 0) {
            return new ArrayList<>();
        }
        // Slot 0 holds the clause with one "?" per sid. E.g. sids {7, 9} give "sid in (?,?)", "7",
        // "9".
        String[] conditions = new String[sids.length + 1];
        StringBuilder where = new StringBuilder("sid in (");
        for (int i = 0; i < sids.length; i++) {
            where.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = sids[i] + "";
        }
        conditions[0] = where.append(")").toString();
        return DataSupport.where(conditions).find(OgeUserMessage.class);
    }

    /**
     * All messages of a user, newest (highest sid) first.
     */
    public static List<OgeUserMessage> findByUid(int uid) {
        return DataSupport.where("uid=?", uid + "").order("sid desc").find(OgeUserMessage.class);
    }

    /**
     * Messages of a user that nobody has acted on yet (operateResult 0).
     */
    public static List<OgeUserMessage> findUserMessageByUidUnDeal(int uid) {
        return DataSupport.where("uid=? and operateResult=?", uid + "", "0").find(OgeUserMessage.class);
    }

    /**
     * Messages of a user of one type, newest first. Type -1 stands for the other messages: every
     * type but the scene and automation messages. A limit of -1 returns all of them.
     */
    public static List<OgeUserMessage> findUserMessageByUidAndType(int uid, int type, int limit) {
        List<OgeUserMessage> messages;
        // Only sceneMessage and automatiomMessage are excluded. Their setting and error types stay
        // in this other list.
        if (type == -1) {
            messages = DataSupport.where("uid=? and messageType<>? and messageType<>?", uid + "",
                    MessageType.sceneMessage.getMsgType() + "", MessageType.automatiomMessage.getMsgType() + "")
                    .order("sid desc").find(OgeUserMessage.class);
        } else {
            messages = DataSupport.where("uid=? and messageType=?", uid + "", type + "")
                    .order("sid desc").find(OgeUserMessage.class);
        }
        // A limit below 0 means no limit. The first limit entries are copied into a new list
        // instead of returning a view.
        if (limit >= 0 && messages.size() > limit) {
            return new ArrayList<>(messages.subList(0, limit));
        }
        return messages;
    }

    /**
     * Highest sid stored for a user, 0 when there is none; the next fetch asks for newer ones.
     */
    public static int getMaxFetchedSId(int uid) {
        // Starts at 0, so a user with no stored messages gives 0.
        int max = 0;
        // Every row of the user is loaded and scanned in memory for the highest sid.
        List<OgeUserMessage> messages = DataSupport.where("uid=?", uid + "").find(OgeUserMessage.class);
        for (OgeUserMessage message : messages) {
            max = Math.max(max, message.getSid());
        }
        return max;
    }

    @Override
    public String toString() {
        return "OgeUserMessage{" +
                "id=" + id +
                ", uid=" + uid +
                ", sid=" + sid +
                ", messageType=" + messageType +
                ", operateType=" + operateType +
                ", relationId=" + relationId +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", relationUrl='" + relationUrl + '\'' +
                ", tag='" + tag + '\'' +
                ", readFlag=" + readFlag +
                ", operateResult=" + operateResult +
                ", createDate=" + createDate +
                ", updateTime=" + updateTime +
                '}';
    }
}
