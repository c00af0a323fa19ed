/*
 * Request bean extending BaseRequest that carries a device id, a modification time string and a
 * layout content object, each held as given and exposed through a plain getter and setter.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class UploadLayoutReq extends BaseRequest {
    private int DID;
    private String ModifyTime;
    private LayoutContent LayoutContent;

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String modifyTime) {
        ModifyTime = modifyTime;
    }

    public com.dalvevio.data.bean.LayoutContent getLayoutContent() {
        return LayoutContent;
    }

    public void setLayoutContent(com.dalvevio.data.bean.LayoutContent layoutContent) {
        LayoutContent = layoutContent;
    }
}
