/*
 * Plain data holder with five fields: a push status, a message type, a device ID, a device name
 * and an action code. Each getter and setter stores or returns its value unchanged, and unset ints
 * stay 0 and the name stays null.
 */
package com.dalvevio.superapp.MessageModule;

public class FailedMessage {

    private int PushStatus;
    private int MsgType;
    private int DID;
    private String DeviceName;
    private int Action;

    public int getPushStatus() {
        return PushStatus;
    }

    public void setPushStatus(int PushStatus) {
        this.PushStatus = PushStatus;
    }

    public int getMsgType() {
        return MsgType;
    }

    public void setMsgType(int MsgType) {
        this.MsgType = MsgType;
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

    public int getAction() {
        return Action;
    }

    public void setAction(int Action) {
        this.Action = Action;
    }
}
