/*
 * Extends BaseRequest with two int fields, DID and LayoutNo, both reading 0 until their setters
 * are called; no other state is added.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class DownloadLayoutBgImageReq extends BaseRequest {

    private int DID;
    private int LayoutNo;

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public int getLayoutNo() {
        return LayoutNo;
    }

    public void setLayoutNo(int LayoutNo) {
        this.LayoutNo = LayoutNo;
    }
}
