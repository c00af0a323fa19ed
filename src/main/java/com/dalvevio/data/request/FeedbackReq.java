/*
 * Carries a feedback request: Token and UID, plus Content, SourceID, MobilePhone, FileMD5Contents,
 * TypeId and DID. Each setter assigns its value unchanged and each getter returns it. Unset ints
 * read 0 and unset strings read null.
 */
package com.dalvevio.data.request;

public class FeedbackReq {
    private String Token;
    private int UID;

    public String getToken() {
        return Token;
    }

    public void setToken(String value) {
        Token = value;
    }

    public int getUID() {
        return UID;
    }

    public void setUID(int value) {
        this.UID = value;
    }

    private String Content;
    private int SourceID;
    private String MobilePhone;
    /**
     * Holds a single String, so one value covers however many files the caller encodes into it.
     */
    private String FileMD5Contents;

    public String getTypeId() {
        return TypeId;
    }

    public void setTypeId(String value) {
        TypeId = value;
    }

    /**
     * TypeId is a String, while SourceID and DID are ints, so callers must supply matching types.
     */
    private String TypeId;
    public int getDID() {
        return DID;
    }

    public void setDID(int value) {
        DID = value;
    }

    private int DID;
    public String getContent() {
        return Content;
    }

    public void setContent(String value) {
        Content = value;
    }

    public int getSourceID() {
        return SourceID;
    }

    public void setSourceID(int value) {
        SourceID = value;
    }

    public String getMobilePhone() {
        return MobilePhone;
    }

    public void setMobilePhone(String value) {
        MobilePhone = value;
    }

    public String getFileMD5Contents() {
        return FileMD5Contents;
    }

    public void setFileMD5Contents(String value) {
        FileMD5Contents = value;
    }
}
