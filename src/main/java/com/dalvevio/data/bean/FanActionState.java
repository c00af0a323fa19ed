/*
 * Groups a device's deviceType and isSmartDevice ints with a ContentBean holding one Level value;
 * every field is plain storage with no checks.
 */
package com.dalvevio.data.bean;

public class FanActionState {
    /**
     * Null until setContent is called, so getContent().getLevel() on a fresh instance throws
     * NullPointerException.
     */
    private ContentBean content;
    private int deviceType;
    /**
     * Stored as an int, not a boolean, so any integer can be kept; nothing here limits it to two
     * values.
     */
    private int isSmartDevice;

    public int getIsSmartDevice() {
        return isSmartDevice;
    }

    public void setIsSmartDevice(int isSmartDevice) {
        this.isSmartDevice = isSmartDevice;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private int Level;

        public int getLevel() {
            return Level;
        }

        public void setLevel(int Level) {
            this.Level = Level;
        }
    }
}
