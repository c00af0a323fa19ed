/*
 * The fields have getters but no setters or constructor, so each keeps its default, null or 0,
 * unless filled from outside this class.
 */
package com.dalvevio.data.response;

/**
 * The account information of Account/GetInfo.
 */
public class UserInfoResponse {
    private int UID;
    private String UserName;
    private String NickName;
    private String HeadImgThumbnailURL;

    public int getUID() {
        return UID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getNickName() {
        return NickName;
    }

    public String getHeadImgThumbnailURL() {
        return HeadImgThumbnailURL;
    }
}
