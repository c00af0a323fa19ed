/*
 * LitePal row linking an appliance ID to a device ID, with three flags that track whether the link
 * has been uploaded, whether it is marked deleted, and whether that deletion has been uploaded.
 */
package com.dalvevio.data.model;

import org.litepal.crud.DataSupport;

public class OgeIRDeviceOfDevice extends DataSupport {

    private int id;//数据库主键
    private int applianceID;//电器ID
    private int deviceId;//设备号
    /**
     * New rows start with all three flags false, the Java default for boolean fields.
     */
    private boolean isUpload;//是否已上传
    private boolean isDeleted;//已删除
    private boolean isDeletedUpload;//已删除，并上传

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public boolean isDeletedUpload() {
        return isDeletedUpload;
    }

    public void setDeletedUpload(boolean deletedUpload) {
        isDeletedUpload = deletedUpload;
    }
}
