/*
 * One action step attached to a function key, stored through LitePal, with plain accessors plus
 * two pairs of helpers that scale between percent and the stored 0 to 255 values.
 */
package com.dalvevio.data.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class OgeFunctionKeyTaskModel extends DataSupport implements Serializable {
    public static final String PASS_KEY = "OgeFunctionKeyTaskModel";
    private int actType;
    private int lineNo;
    private int delayMinutes;
    private int switchStatus;//是否打开
    private int address;
    private int bright;//总的亮度，上层中为百分比,设备版本为0~255
    private int temperature;//上层中为百分比,设备版本为0~255
    private int scenesNuber;//场景编号

    public int getActType() {
        return actType;
    }

    public void setActType(int actType) {
        this.actType = actType;
    }

    public int getLineNo() {
        return lineNo;
    }

    public void setLineNo(int lineNo) {
        this.lineNo = lineNo;
    }

    public int getDelayMinutes() {
        return delayMinutes;
    }

    public void setDelayMinutes(int delayMinutes) {
        this.delayMinutes = delayMinutes;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public int getAddress() {
        return address;
    }

    public void setAddress(int address) {
        this.address = address;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getScenesNuber() {
        return scenesNuber;
    }

    public void setScenesNuber(int scenesNuber) {
        this.scenesNuber = scenesNuber;
    }
    /**
     * Converts a percentage to the stored scale with integer division: 50 gives 50 * 255 / 100 =
     * 127.
     */
    public void setT(int t){
        temperature = t*255/100;
    }

    /**
     * Reverses setT with truncation, so 127 becomes 12700 / 255 = 49, one below the 50 that was
     * set.
     */
    public int getT() {
        return temperature*100/255;
    }

    /**
     * Same scaling as setT, applied to bright; for example, 100 gives 255.
     */
    public void setW(int w){
        bright = w*255/100;
    }

    /**
     * Same truncating inverse as getT: 255 returns 100, but 127 returns 49.
     */
    public int getW() {
        return bright*100/255;
    }
}
