package com.dalvevio.data.bean;

/**
 * Request to start a one-key match: the learned codes (comma-separated) of one appliance of a
 * brand.
 */
public class GetOneKeyMatchCodeBean {
    private int brandId;
    private int applianceType;
    private int compressStyle;
    private String originalCode;

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setCompressStyle(int compressStyle) {
        this.compressStyle = compressStyle;
    }

    /**
     * The learned codes are sent as one comma-separated string, just as the caller joined them.
     */
    public void setOriginalCode(String originalCode) {
        this.originalCode = originalCode;
    }
}
