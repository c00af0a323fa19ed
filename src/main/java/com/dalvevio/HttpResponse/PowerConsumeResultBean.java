/*
 * Holds an int switch count plus long Power and OpeningSecond totals, all zero until set.
 */
package com.dalvevio.HttpResponse;

public class PowerConsumeResultBean {
    private int SwitchCount;
    private long Power;
    private long OpeningSecond;

    public int getSwitchCount() {
        return SwitchCount;
    }

    public void setSwitchCount(int switchCount) {
        SwitchCount = switchCount;
    }

    public long getPower() {
        return Power;
    }

    /**
     * Like setOpeningSecond, takes an int that widens to the long field, so these two setters only
     * store values within int range.
     */
    public void setPower(int power) {
        Power = power;
    }

    public long getOpeningSecond() {
        return OpeningSecond;
    }

    public void setOpeningSecond(int openingSecond) {
        OpeningSecond = openingSecond;
    }
}
