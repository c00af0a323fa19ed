package com.dalvevio.data.bean;

/**
 * Reply of SPLC/UpdateLineName: only the errorCode (0 is success).
 */
public class UpdateLineInformationBean {

    private int errorCode;

    /**
     * This is the only field, so success is told by errorCode == 0 alone.
     */
    public int getErrorCode() {
        return errorCode;
    }
}
