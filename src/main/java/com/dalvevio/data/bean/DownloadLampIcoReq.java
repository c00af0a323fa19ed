/*
 * Extends BaseRequest with a single LampTypeVersion string, which stays null until set.
 */
package com.dalvevio.data.bean;

import com.dalvevio.HttpRequest.BaseRequest;

public class DownloadLampIcoReq extends BaseRequest {

    private String LampTypeVersion;

    public String getLampTypeVersion() {
        return LampTypeVersion;
    }

    public void setLampTypeVersion(String LampTypeVersion) {
        this.LampTypeVersion = LampTypeVersion;
    }
}
