package com.dalvevio.ble;

import java.io.Serializable;

/**
 * What a provisioning run carries from screen to screen (an Intent extra "ConfigModel") and hands
 * to the BLE service: the router SSID and password, and the main type of the device being added.
 */
public class ConfigModel implements Serializable {

    private String ssid;
    private String password;
    private int mainType;

    /**
     * Only mainType is set here; getSsid and getPassword then return null.
     */
    public ConfigModel(int mainType) {
        this.mainType = mainType;
    }

    public ConfigModel(String ssid, String password, int mainType) {
        this.ssid = ssid;
        this.password = password;
        this.mainType = mainType;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPassword() {
        return password;
    }
}
