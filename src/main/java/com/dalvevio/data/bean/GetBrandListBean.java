package com.dalvevio.data.bean;

/**
 * Request for the brand list of one appliance type in one country ("zh-CN" style code).
 */
public class GetBrandListBean {
    private int applianceType;
    private String countryCode;

    /**
     * Only setters exist. The fields are read when the bean is serialized as the request body.
     */
    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
