package com.dalvevio.data.bean;

/**
 * Request for the result of a one-key match, by the task id the start request returned.
 */
public class GetOneKeyMatchCodeResultBean {
    private int serialNumber;

    public void setSerialNumber(int serialNumber) {
        // This is the task id returned by the one-key match start request, not a packet serial.
        this.serialNumber = serialNumber;
    }
}
