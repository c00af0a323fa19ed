/*
 * Every field has only a setter, so any field never set keeps its default: null for Token, 0 for
 * the numbers.
 */
package com.dalvevio.data.request;

/**
 * Request of one page of a device's on/off records between two times in epoch seconds.
 */
public class SwitchRecordReq {
    private String Token;
    private int UID;
    private int DID;
    private int StartTime;
    private int EndTime;
    /**
     * PageSize and PageNumber are not checked, so zero or negative values are stored as given.
     */
    private int PageSize;
    private int PageNumber;

    public void setToken(String value) {
        Token = value;
    }

    public void setUID(int value) {
        this.UID = value;
    }

    public void setDID(int value) {
        DID = value;
    }

    public void setStartTime(int value) {
        StartTime = value;
    }

    public void setEndTime(int value) {
        EndTime = value;
    }

    public void setPageSize(int value) {
        PageSize = value;
    }

    public void setPageNumber(int value) {
        PageNumber = value;
    }
}
