/*
 * Stores one device action: an id, a description and its format string, a type, content, a JSON
 * device state, a checked flag, an appliance ID, and optional references to an OgeInfraredCodeSet
 * and an OgeIRDeviceModel. All members are plain accessors with no checks or derived values.
 * applianceID is protected, so subclasses can read and write it directly besides using the getter
 * and setter.
 */
package com.dalvevio.data.bean;

import com.dalvevio.data.model.OgeIRDeviceModel;
import com.dalvevio.data.model.OgeInfraredCodeSet;

public class OgeDeviceActionBean {
    private int id;
    private String actionDesp;
    private int actionType;
    private String actionContent;
    private String actionJsonState;//json格式设备状态
    private String actionDespFormat;
    /**
     * Accessed through isChecked and setChecked, so the property is exposed under the name
     * "checked"; it defaults to false.
     */
    private boolean isChecked;
    /**
     * Both object references start null and are independent; nothing here requires either to be
     * set.
     */
    private OgeInfraredCodeSet mOgeInfraredCodeSet;
    private OgeIRDeviceModel mOgeIRDeviceModel;
    protected int applianceID;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getActionDesp() {
        return actionDesp;
    }

    /**
     * Writes only actionDesp; actionDespFormat has its own setter, and setting one never updates
     * the other.
     */
    public void setActionDesp(String mActionDesp) {
        this.actionDesp = mActionDesp;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionContent() {
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getActionJsonState() {
        return actionJsonState;
    }

    public void setActionJsonState(String actionJsonState) {
        this.actionJsonState = actionJsonState;
    }

    public String getActionDespFormat() {
        return actionDespFormat;
    }

    public void setActionDespFormat(String actionDespFormat) {
        this.actionDespFormat = actionDespFormat;
    }

    public OgeInfraredCodeSet getOgeInfraredCodeSet() {
        return mOgeInfraredCodeSet;
    }

    public void setOgeInfraredCodeSet(OgeInfraredCodeSet mOgeInfraredCodeSet) {
        this.mOgeInfraredCodeSet = mOgeInfraredCodeSet;
    }

    public OgeIRDeviceModel getOgeIRDeviceModel() {
        return mOgeIRDeviceModel;
    }

    public void setOgeIRDeviceModel(OgeIRDeviceModel mOgeIRDeviceModel) {
        this.mOgeIRDeviceModel = mOgeIRDeviceModel;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }
}
