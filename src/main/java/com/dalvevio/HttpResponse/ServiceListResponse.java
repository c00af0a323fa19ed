/*
 * Serializable response pairing a ServiceVersion string with a top-level list of ServiceNode
 * entries; each node can hold a nested list of the same type, so the data may form a tree.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class ServiceListResponse implements Serializable {

    private String ServiceVersion;
    private List<ServiceNode> ServiceNodeConfigList;

    public String getServiceVersion() {
        return ServiceVersion;
    }

    public void setServiceVersion(String ServiceVersion) {
        this.ServiceVersion = ServiceVersion;
    }

    public List<ServiceNode> getServiceNodeConfigList() {
        return ServiceNodeConfigList;
    }

    public void setServiceNodeConfigList(List<ServiceNode> ServiceNodeConfigList) {
        this.ServiceNodeConfigList = ServiceNodeConfigList;
    }


}
