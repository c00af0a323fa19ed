/*
 * Carries a Token and an int uid for a user-info request; the accessors only read or assign them.
 */
package com.dalvevio.data.request;

public class GetUserInfoReq {
    private String Token;
    private int uid;

    public String getToken() {
        return Token;
    }

    public void setToken(String value) {
        Token = value;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
