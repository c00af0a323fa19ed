package com.dalvevio.data.request;

/**
 * Request of Account/UpdateAccountInfo: the new nick name and, when the avatar changes, the MD5
 * of the new picture.
 */
public class ModifyAccountReq {
    /**
     * There are no getters, so these fields are read by reflection. Their capitalized names are
     * kept as the request's keys.
     */
    private String Token;
    private int UID;
    private String NickName;
    private String FileMD5Contents;

    public void setToken(String value) {
        Token = value;
    }

    public void setUID(int value) {
        this.UID = value;
    }

    public void setNickName(String value) {
        NickName = value;
    }

    public void setFileMD5Contents(String value) {
        FileMD5Contents = value;
    }
}
