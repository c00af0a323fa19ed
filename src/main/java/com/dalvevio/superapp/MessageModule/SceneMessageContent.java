/*
 * A plain data holder for scene message content: a scene ID, scene name, event time string and a
 * list of per-device tasks. Each task carries a task number, device ID, device name, action
 * description, execute time, delay time and result code. None of the getters or setters validate
 * or convert their values, and unset ints read as 0 and unset references as null.
 */
package com.dalvevio.superapp.MessageModule;

import java.util.List;

public class SceneMessageContent {

    private int ScenesID;
    private String ScenesName;
    private String EventTime;
    private List<TaskListBean> TaskList;

    public int getScenesID() {
        return ScenesID;
    }

    public void setScenesID(int ScenesID) {
        this.ScenesID = ScenesID;
    }

    public String getScenesName() {
        return ScenesName;
    }

    public void setScenesName(String ScenesName) {
        this.ScenesName = ScenesName;
    }

    public String getEventTime() {
        return EventTime;
    }

    public void setEventTime(String EventTime) {
        this.EventTime = EventTime;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this object;
     * it is null until setTaskList is called.
     */
    public List<TaskListBean> getTaskList() {
        return TaskList;
    }

    public void setTaskList(List<TaskListBean> TaskList) {
        this.TaskList = TaskList;
    }

    /**
     * Static, so task entries can be created without an enclosing SceneMessageContent instance.
     */
    public static class TaskListBean {

        private int TaskNumber;
        private int DID;
        private String DeviceName;
        private String ActionDescribe;
        private int ExcuteTime;
        private int DelayTime;
        private int Result;


        public int getTaskNumber() {
            return TaskNumber;
        }

        public void setTaskNumber(int TaskNumber) {
            this.TaskNumber = TaskNumber;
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

        public String getActionDescribe() {
            return ActionDescribe;
        }

        public void setActionDescribe(String ActionDescribe) {
            this.ActionDescribe = ActionDescribe;
        }

        public int getExcuteTime() {
            return ExcuteTime;
        }

        public void setExcuteTime(int ExcuteTime) {
            this.ExcuteTime = ExcuteTime;
        }

        public int getDelayTime() {
            return DelayTime;
        }

        public void setDelayTime(int DelayTime) {
            this.DelayTime = DelayTime;
        }

        /**
         * The result is kept as a raw int; no meaning is attached to its values within this class.
         */
        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }
}
