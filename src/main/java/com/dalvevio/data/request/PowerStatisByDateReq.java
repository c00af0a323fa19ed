package com.dalvevio.data.request;

/**
 * Request of a plug's power use between two days, StartTime and EndTime as "yyyy-MM-dd".
 */
public class PowerStatisByDateReq {
    private String Token;
    private int UID;
    private int DID;
    /**
     * These are day strings, unlike SwitchRecordReq's epoch seconds. Nothing here checks the
     * pattern or the order of the two days.
     */
    private String StartTime;
    private String EndTime;

    public void setToken(String value) {
        Token = value;
    }

    public void setUID(int value) {
        this.UID = value;
    }

    public void setDID(int value) {
        DID = value;
    }

    public void setStartTime(String value) {
        StartTime = value;
    }

    public void setEndTime(String value) {
        EndTime = value;
    }
}
