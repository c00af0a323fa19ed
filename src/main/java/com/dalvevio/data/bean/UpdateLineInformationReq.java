/*
 * Extends BaseRequest with DID and LineNo ints and a LineName string; the ints default to 0 and
 * the name to null, and the setters store values unchanged, so an empty or duplicate LineName is
 * kept as is.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class UpdateLineInformationReq extends BaseRequest {

    private int DID;
    private int LineNo;
    private String LineName;

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public int getLineNo() {
        return LineNo;
    }

    public void setLineNo(int LineNo) {
        this.LineNo = LineNo;
    }

    public String getLineName() {
        return LineName;
    }

    public void setLineName(String LineName) {
        this.LineName = LineName;
    }
}
