package com.dalvevio.superapp.DeviceModule.ir.bean;

/**
 * The action state of a scene or automation task on an IR appliance, stored as JSON in the task
 * (TaskChooseActionActivity): the appliance, its kind and the chosen key state (an AC state, a fan
 * or TV key). ACStateJson reads it back.
 */
public class ACActionJsonBean {
    private int applianceID;
    private int deviceType;
    /**
     * Kept as an int flag, not a boolean.
     */
    private int isSmartDevice;
    /**
     * Typed Object so that an AC state, a fan key or a TV key can each be stored here.
     */
    private Object content;

    public void setApplianceID(int applianceID) {
        this.applianceID = applianceID;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }

    public void setContent(Object content) {
        this.content = content;
    }
}
