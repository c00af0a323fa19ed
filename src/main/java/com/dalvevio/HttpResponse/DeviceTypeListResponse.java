/*
 * Serializable response pairing a DataVersion string with a list of VirtualDeviceType entries;
 * both stay null until set, and the list is returned as stored, not copied.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class DeviceTypeListResponse implements Serializable {

    private String DataVersion;
    private List<VirtualDeviceType> ProductTypeList;

    public String getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(String DataVersion) {
        this.DataVersion = DataVersion;
    }

    public List<VirtualDeviceType> getProductTypeList() {
        return ProductTypeList;
    }

    public void setProductTypeList(List<VirtualDeviceType> ProductTypeList) {
        this.ProductTypeList = ProductTypeList;
    }


}
