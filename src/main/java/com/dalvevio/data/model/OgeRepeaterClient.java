/*
 * Holds one client connected to a repeater plug as three strings: MAC, IP and client name. Plain
 * getters and setters carry them, and toString quotes all three.
 */
package com.dalvevio.data.model;

import java.io.Serializable;

/**
 * A client connected to a repeater plug, as the plug reports it (0x0201/09).
 */
public class OgeRepeaterClient implements Serializable {

    /**
     * Setters store any value, including null; no format is checked here.
     */
    private String mac;
    private String ip;
    private String clientName;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public String toString() {
        return "OgeRepeaterClient{" +
                "mac='" + mac + '\'' +
                ", ip='" + ip + '\'' +
                ", clientName='" + clientName + '\'' +
                '}';
    }
}
