/*
 * Carries a request for one device (DID) over a StartTime to EndTime range, along with a Token and
 * UID. Field declarations are interleaved with accessors, but their order has no effect. Every
 * setter stores its value unchanged, so no check ensures StartTime does not exceed EndTime.
 */
package com.dalvevio.data.request;

public class FanPowerStatisByDateReq {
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

    private int StartTime;
    private int EndTime;

    public int getDID() {
        return DID;
    }

    public void setDID(int value) {
        DID = value;
    }

    /**
     * Declared after its accessors; Java fields are visible throughout the class regardless of
     * position.
     */
    private int DID;

    public int getStartTime() {
        return StartTime;
    }

    public void setStartTime(int value) {
        StartTime = value;
    }


    public int getEndTime() {
        return EndTime;
    }

    public void setEndTime(int value) {
        EndTime = value;
    }
}
