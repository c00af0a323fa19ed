/*
 * Adds one int DID to BaseRequest; it reads 0 until set, and nothing else is added.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class LineInformationReq extends BaseRequest {

    private int DID;

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }
}
