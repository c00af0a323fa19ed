/*
 * Plain data holder for an automation message. It carries the automation's ID and name, its
 * effective cycle, start and end values, the device ID and name, the condition type, description
 * and structure, an event time string, and a list of task entries. Each getter and setter stores
 * or returns its field as it is, with no checks. Unset fields keep Java's defaults: 0 for ints and
 * null for strings and the list. TaskListBean follows the same pattern for each task.
 */
package com.dalvevio.superapp.MessageModule;

import java.util.List;

public class AutomationMessageContent {

    private int AutomationID;
    private String AutomationName;
    private int EffectiveCycle;
    private int EffectiveStart;
    private int EffectiveEnd;
    private int DID;
    private String DeviceName;
    private int ConditionType;
    private String ConditionDescribe;
    private String ConditionStructure;
    private String EventTime;
    /**
     * Null until setTaskList is called, so callers must check before iterating.
     */
    private List<TaskListBean> TaskList;

    public int getAutomationID() {
        return AutomationID;
    }

    public void setAutomationID(int AutomationID) {
        this.AutomationID = AutomationID;
    }

    public String getAutomationName() {
        return AutomationName;
    }

    public void setAutomationName(String AutomationName) {
        this.AutomationName = AutomationName;
    }

    public int getEffectiveCycle() {
        return EffectiveCycle;
    }

    public void setEffectiveCycle(int EffectiveCycle) {
        this.EffectiveCycle = EffectiveCycle;
    }

    public int getEffectiveStart() {
        return EffectiveStart;
    }

    public void setEffectiveStart(int EffectiveStart) {
        this.EffectiveStart = EffectiveStart;
    }

    public int getEffectiveEnd() {
        return EffectiveEnd;
    }

    public void setEffectiveEnd(int EffectiveEnd) {
        this.EffectiveEnd = EffectiveEnd;
    }

    public int getDID() {
        return DID;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String DeviceName) {
        this.DeviceName = DeviceName;
    }

    public int getConditionType() {
        return ConditionType;
    }

    public void setConditionType(int ConditionType) {
        this.ConditionType = ConditionType;
    }

    public String getConditionDescribe() {
        return ConditionDescribe;
    }

    public void setConditionDescribe(String ConditionDescribe) {
        this.ConditionDescribe = ConditionDescribe;
    }

    public String getConditionStructure() {
        return ConditionStructure;
    }

    public void setConditionStructure(String ConditionStructure) {
        this.ConditionStructure = ConditionStructure;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String EventTime) {
        this.EventTime = EventTime;
    }

    /**
     * Returns the stored list itself, so changes made through it change this object.
     */
    public List<TaskListBean> getTaskList() {
        return TaskList;
    }

    /**
     * Stores the caller's list by reference without copying it.
     */
    public void setTaskList(List<TaskListBean> TaskList) {
        this.TaskList = TaskList;
    }

    /**
     * Static, so entries can be created without an outer message; each carries its own DID and
     * DeviceName, separate from the outer fields of the same names.
     */
    public static class TaskListBean {

        private int TaskID;
        private int DID;
        private String DeviceName;
        private int DelayTime;
        private int DevActionID;
        private String ActionContent;
        private String ActionDescribe;
        private String ActionStructure;
        private int ResultStatus;

        public int getTaskID() {
            return TaskID;
        }

        public void setTaskID(int TaskID) {
            this.TaskID = TaskID;
        }

        public int getDID() {
            return DID;
        }

        public void setDID(int DID) {
            this.DID = DID;
        }

        public String getDeviceName() {
            return DeviceName;
        }

        public void setDeviceName(String DeviceName) {
            this.DeviceName = DeviceName;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public void setDelayTime(int DelayTime) {
            this.DelayTime = DelayTime;
        }

        public int getDevActionID() {
            return DevActionID;
        }

        public void setDevActionID(int DevActionID) {
            this.DevActionID = DevActionID;
        }

        public String getActionContent() {
            return ActionContent;
        }

        public void setActionContent(String ActionContent) {
            this.ActionContent = ActionContent;
        }

        public String getActionDescribe() {
            return ActionDescribe;
        }

        public void setActionDescribe(String ActionDescribe) {
            this.ActionDescribe = ActionDescribe;
        }

        public String getActionStructure() {
            return ActionStructure;
        }

        public void setActionStructure(String ActionStructure) {
            this.ActionStructure = ActionStructure;
        }

        public int getResultStatus() {
            return ResultStatus;
        }

        public void setResultStatus(int ResultStatus) {
            this.ResultStatus = ResultStatus;
        }
    }
}
