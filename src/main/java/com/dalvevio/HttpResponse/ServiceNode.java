/*
 * Holds one service node's settings as plain fields, with a child list of the same type so nodes
 * can nest to any depth. Its int fields default to 0, and its strings and child list default to
 * null until set. The getters return the stored values unchanged, and nothing validates or parses
 * any value.
 */
package com.dalvevio.HttpResponse;

import java.util.List;

public class ServiceNode {

    private String ServiceNodeCode;
    private String ServiceKey;
    private String ServiceName;
    private int TerminalType;
    private int ExternalCommType;
    private String ExternalUrl;
    /**
     * Kept as an int with no range check, so any value, negative or above 65535, is stored as
     * given.
     */
    private int ExternalPort;
    /**
     * Held as a raw string; nothing here parses it, so its format is whatever the setter received.
     */
    private String ModifyTime;
    /**
     * Same name and element type as the list in ServiceListResponse, so a node's children have the
     * top level's shape.
     */
    private List<ServiceNode> ServiceNodeConfigList;

    public String getServiceNodeCode() {
        return ServiceNodeCode;
    }

    public void setServiceNodeCode(String ServiceNodeCode) {
        this.ServiceNodeCode = ServiceNodeCode;
    }

    public String getServiceKey() {
        return ServiceKey;
    }

    public void setServiceKey(String ServiceKey) {
        this.ServiceKey = ServiceKey;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String ServiceName) {
        this.ServiceName = ServiceName;
    }

    public int getTerminalType() {
        return TerminalType;
    }

    public void setTerminalType(int TerminalType) {
        this.TerminalType = TerminalType;
    }

    public int getExternalCommType() {
        return ExternalCommType;
    }

    public void setExternalCommType(int ExternalCommType) {
        this.ExternalCommType = ExternalCommType;
    }

    public String getExternalUrl() {
        return ExternalUrl;
    }

    public void setExternalUrl(String ExternalUrl) {
        this.ExternalUrl = ExternalUrl;
    }

    public int getExternalPort() {
        return ExternalPort;
    }

    public void setExternalPort(int ExternalPort) {
        this.ExternalPort = ExternalPort;
    }

    public String getModifyTime() {
        return ModifyTime;
    }

    public void setModifyTime(String ModifyTime) {
        this.ModifyTime = ModifyTime;
    }

    public List<ServiceNode> getServiceNodeConfigList() {
        return ServiceNodeConfigList;
    }

    public void setServiceNodeConfigList(List<ServiceNode> ServiceNodeConfigList) {
        this.ServiceNodeConfigList = ServiceNodeConfigList;
    }


}
