/*
 * Pairs a TypeValue string with an ICO string; unlike DeviceType it has no other fields and is not
 * Serializable.
 */
package com.dalvevio.HttpResponse;

public class DeviceICO {

    private String TypeValue;
    private String ICO;

    public String getTypeValue() {
        return TypeValue;
    }

    public void setTypeValue(String TypeValue) {
        this.TypeValue = TypeValue;
    }

    public String getICO() {
        return ICO;
    }

    public void setICO(String ICO) {
        this.ICO = ICO;
    }
}
