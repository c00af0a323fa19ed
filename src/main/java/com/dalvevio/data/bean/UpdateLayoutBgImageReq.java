/*
 * Extends BaseRequest with DID and LayoutNo ints plus an ImageContent string; the ints read 0 and
 * the string null until set, and the string is stored as given, with no encoding or size check
 * here.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class UpdateLayoutBgImageReq extends BaseRequest {

    private int DID;
    private int LayoutNo;
    private String ImageContent;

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

    public String getImageContent() {
        return ImageContent;
    }

    public void setImageContent(String ImageContent) {
        this.ImageContent = ImageContent;
    }
}
