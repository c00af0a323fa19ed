package com.dalvevio.data.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * One user bound to a device, as the cloud lists them (0x1305): uid, nick name, avatar URL and
 * share state. Stored by LitePal.
 */
public class OgeUserOfDevice extends DataSupport implements Serializable {

    /**
     * LitePal stores each field as a column named after it, so renaming one changes the stored
     * table.
     */
    private int userId;
    private String nickName;
    private String headImageURL;
    private int shareDeviceState;

    public OgeUserOfDevice() {
    }

    public OgeUserOfDevice(int userId, String nickName, String headImageURL, int shareDeviceState) {
        this.userId = userId;
        this.nickName = nickName;
        this.headImageURL = headImageURL;
        this.shareDeviceState = shareDeviceState;
    }

    public int getUserId() {
        return userId;
    }

    /**
     * The nick name, or the uid when the user has none.
     */
    public String getShowNickName() {
        // A null or empty nick name falls back to the uid; for example, uid 1024 with no nick name
        // shows as "1024".
        return TextUtils.isEmpty(nickName) ? String.valueOf(userId) : nickName;
    }

    @Override
    public String toString() {
        return "OgeUserOfDevice{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", headImageURL='" + headImageURL + '\'' +
                ", shareDeviceState=" + shareDeviceState +
                '}';
    }
}
