/*
 * Carries the server endpoints and timings from the login reply to the code that opens the
 * session. It is filled only through setters. Only the TCP server address, port and heartbeat
 * interval can be read back; the other fields appear only in toString. Being Serializable, it can
 * be passed or stored as a whole.
 */
package com.dalvevio.data.bean;

import java.io.Serializable;

/**
 * Server addresses and timings from the login reply (0x1102 / 0x110A): the gateway and standby
 * gateway, the TCP server the session must use, the heartbeat interval and the reply timeout, in
 * seconds.
 */
public class OgeUserLoginBean implements Serializable {
    /**
     * Each server is described by three fields (IP, port and type), grouped the same way for the
     * gateway, the standby gateway and the TCP server.
     */
    private String gatewayServerIp;
    private int gatewayServerPort;
    private int gatewayServerType;
    private String standbyGatewayServerIp;
    private int standbyByGatewayServerPort;
    private int standbyByGatewayServerType;
    private String tcpServerIp;
    private int tcpServerPort;
    private int tcpServerType;
    /**
     * In seconds, like replyTimeoutTime. Any int field that is never set stays 0.
     */
    private int heartBeatTime;
    private int replyTimeoutTime;

    public void setGatewayServerIp(String gatewayServerIp) {
        this.gatewayServerIp = gatewayServerIp;
    }

    public void setGatewayServerPort(int gatewayServerPort) {
        this.gatewayServerPort = gatewayServerPort;
    }

    public void setGatewayServerType(int gatewayServerType) {
        this.gatewayServerType = gatewayServerType;
    }

    public void setStandbyGatewayServerIp(String standbyGatewayServerIp) {
        this.standbyGatewayServerIp = standbyGatewayServerIp;
    }

    public void setStandbyByGatewayServerPort(int standbyByGatewayServerPort) {
        this.standbyByGatewayServerPort = standbyByGatewayServerPort;
    }

    public void setStandbyByGatewayServerType(int standbyByGatewayServerType) {
        this.standbyByGatewayServerType = standbyByGatewayServerType;
    }

    public String getTcpServerIp() {
        return tcpServerIp;
    }

    public void setTcpServerIp(String tcpServerIp) {
        this.tcpServerIp = tcpServerIp;
    }

    public int getTcpServerPort() {
        return tcpServerPort;
    }

    public void setTcpServerPort(int tcpServerPort) {
        this.tcpServerPort = tcpServerPort;
    }

    public void setTcpServerType(int tcpServerType) {
        this.tcpServerType = tcpServerType;
    }

    public int getHeartBeatTime() {
        return heartBeatTime;
    }

    public void setHeartBeatTime(int heartBeatTime) {
        this.heartBeatTime = heartBeatTime;
    }

    public void setReplyTimeoutTime(int replyTimeoutTime) {
        this.replyTimeoutTime = replyTimeoutTime;
    }

    /**
     * Lists every field, including those without a getter, so logs also show the gateway, standby
     * and type values.
     */
    @Override
    public String toString() {
        return "OgeUserLoginBean{" +
                "gatewayServerIp='" + gatewayServerIp + '\'' +
                ", gatewayServerPort=" + gatewayServerPort +
                ", gatewayServerType=" + gatewayServerType +
                ", standbyGatewayServerIp='" + standbyGatewayServerIp + '\'' +
                ", standbyByGatewayServerPort=" + standbyByGatewayServerPort +
                ", standbyByGatewayServerType=" + standbyByGatewayServerType +
                ", tcpServerIp='" + tcpServerIp + '\'' +
                ", tcpServerPort=" + tcpServerPort +
                ", tcpServerType=" + tcpServerType +
                ", heartBeatTime=" + heartBeatTime +
                ", replyTimeoutTime=" + replyTimeoutTime +
                '}';
    }
}
