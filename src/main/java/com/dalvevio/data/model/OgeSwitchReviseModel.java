package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * The name of one sub-switch (virtual appliance) of a switch, as read with 0x1541 and written
 * back with 0x1542: appliance id, index, appliance type and a name of at most 32 bytes.
 */
public class OgeSwitchReviseModel implements Serializable {

    private int applianceID;
    /**
     * id is the sub-switch's index within the switch. It is separate from applianceID.
     */
    private int id;
    private int applianceType;
    /**
     * The 32-byte cap applies to the encoded name when it is written back. The setter accepts any
     * length.
     */
    private String applianceName;

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getApplianceType() {
        return applianceType;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public String getApplianceName() {
        return applianceName;
    }

    public void setApplianceName(String applianceName) {
        this.applianceName = applianceName;
    }

    @Override
    public String toString() {
        return "OgeSwitchReviseModel{" +
                "applianceID=" + applianceID +
                ", id=" + id +
                ", applianceType=" + applianceType +
                ", applianceName='" + applianceName + '\'' +
                '}';
    }
}
