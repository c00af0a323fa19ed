package com.dalvevio.HttpResponse.waterHeating;

import java.io.Serializable;

/**
 * One timing slot of a water heater (OgeWaterHeatingTiming holds five): controlType 1 when the
 * slot is on, its 8 timing bytes, and the 4 room and 4 water temperature bytes.
 */
public class HeatingTimingBean implements Serializable {
    /**
     * 1 turns the slot on.
     */
    private int controlType;
    /**
     * The setters store the given arrays and the getters return them as they are, not copied, so
     * changing one changes this slot.
     */
    private byte[] timing;
    private byte[] timingRoomTemperature;
    private byte[] timingWaterTemperature;

    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    public byte[] getTiming() {
        return timing;
    }

    public void setTiming(byte[] timing) {
        this.timing = timing;
    }

    public byte[] getTimingRoomTemperature() {
        return timingRoomTemperature;
    }

    public void setTimingRoomTemperature(byte[] timingRoomTemperature) {
        this.timingRoomTemperature = timingRoomTemperature;
    }

    public byte[] getTimingWaterTemperature() {
        return timingWaterTemperature;
    }

    public void setTimingWaterTemperature(byte[] timingWaterTemperature) {
        this.timingWaterTemperature = timingWaterTemperature;
    }
}
