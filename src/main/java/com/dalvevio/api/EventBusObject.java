package com.dalvevio.api;

/**
 * What a device reply posts on the EventBus (0x00A7, 0x00A9, 0x00B7): the tag it is posted
 * under, the device's error code and the parsed data.
 */
public class EventBusObject {
    /**
     * The EventBus tag the object was posted under, so one subscriber can tell replies apart.
     */
    private String tag;
    private int errorCode;
    /**
     * Its type depends on the reply, so cast it according to the tag.
     */
    private Object data;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "EventBusObject{" +
                "tag='" + tag + '\'' +
                ", errorCode=" + errorCode +
                ", data=" + data +
                '}';
    }
}
