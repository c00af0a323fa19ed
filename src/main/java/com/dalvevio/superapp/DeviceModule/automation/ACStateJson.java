package com.dalvevio.superapp.DeviceModule.automation;

/**
 * An IR appliance task's action state read back from its JSON (written as ACActionJsonBean): the
 * appliance and the AC state's power, temperature and mode.
 */
public class ACStateJson {
    /**
     * The field names are the JSON keys. With no setters, renaming a field stops it from being
     * read.
     */
    private int applianceID;
    private ContentBean content;

    public int getApplianceID() {
        return applianceID;
    }

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        private int power;
        private int temperature;
        private int mode;

        public int getPower() {
            return power;
        }

        public int getTemperature() {
            return temperature;
        }

        public int getMode() {
            return mode;
        }
    }
}
