/*
 * Holds one stored action of a task, saved as a table row through LitePal's DataSupport, with its
 * device, task, delay, action type, content, description and state JSON. deviceName and
 * isCondition are marked ignored, so they live only in memory and are not saved or loaded.
 * Equality and hashing look at taskID alone. The three string getters turn null or empty values
 * into "" and store that back into the field.
 */
package com.dalvevio.data.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class OgeCommonTaskModel extends DataSupport implements Serializable
{
    public static final String PASS_KEY = "OgeCommonTaskModel";
    protected int deviceID;
    /**
     * Not a column, so an instance loaded from the database has null here until setDeviceName is
     * called.
     */
    @Column(ignore = true)
    protected String deviceName;
    protected int taskID;
    protected int delayTime;
    protected int actionType;
    protected String actionContent;
    protected String actionDesp;
    protected String actionStateJson;
    /**
     * Not a column either, so it is false after a load whatever it was when the row was saved.
     */
    @Column(ignore = true)
    protected boolean isCondition;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isCondition() {
        return isCondition;
    }

    public void setCondition(boolean condition) {
        isCondition = condition;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getActionContent() {
        // TextUtils.isEmpty treats null and "" the same. Writing "" back means the field is never
        // null after the first call, and toString then prints '' instead of null.
        if (TextUtils.isEmpty(actionContent)) {
            actionContent = "";
        }
        return actionContent;
    }

    public void setActionContent(String actionContent) {
        this.actionContent = actionContent;
    }

    public String getActionDesp() {
        if (TextUtils.isEmpty(actionDesp)) {
            actionDesp = "";
        }
        return actionDesp;
    }

    public void setActionDesp(String actionDesp) {
        this.actionDesp = actionDesp;
    }

    public String getActionStateJson() {
        if (TextUtils.isEmpty(actionStateJson)) {
            actionStateJson = "";
        }
        return actionStateJson;
    }

    public void setActionStateJson(String actionStateJson) {
        this.actionStateJson = actionStateJson;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a base instance, even when
        // their taskID values match.
        if (o == null || getClass() != o.getClass()) return false;

        OgeCommonTaskModel task = (OgeCommonTaskModel) o;
        // Only taskID is compared, so two actions of one task on different devices count as equal.
        // A HashSet of them keeps just the first one added for each taskID.
        return taskID == task.taskID;
    }

    public int getApplianceID() {
        return applianceID;
    }

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    @Override
    public int hashCode() {
        // Returns taskID itself, which matches equals: equal objects always get the same hash.
        return taskID;
    }

    /**
     * Saved like the other non-ignored fields, but left out of toString.
     */
    protected int applianceID;

    @Override
    public String toString() {
        // Prints the fields as they are now, without the getter defaults, and ends with
        // DataSupport's own toString.
        return "OgeCommonTaskModel{" +
                "deviceID=" + deviceID +
                ", deviceName='" + deviceName + '\'' +
                ", taskID=" + taskID +
                ", delayTime=" + delayTime +
                ", actionType=" + actionType +
                ", actionContent='" + actionContent + '\'' +
                ", actionDesp='" + actionDesp + '\'' +
                ", actionStateJson='" + actionStateJson + '\'' +
                ", isCondition=" + isCondition +
                "} " + super.toString();
    }

}
