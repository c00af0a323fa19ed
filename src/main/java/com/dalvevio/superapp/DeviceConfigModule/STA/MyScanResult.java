/*
 * Holds one Wi-Fi scan entry: SSID, signal strength and a flag; neither constructor sets rssi, so
 * it stays 0.
 */
package com.dalvevio.superapp.DeviceConfigModule.STA;

public class MyScanResult {
    public String SSID;
    public int rssi;
    public boolean rightVisiable;

    public MyScanResult(String SSID) {
        this.SSID = SSID;
    }

    public MyScanResult(String SSID, boolean rightVisiable) {
        this.SSID = SSID;
        this.rightVisiable = rightVisiable;
    }
}
