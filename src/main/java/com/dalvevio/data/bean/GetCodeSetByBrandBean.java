package com.dalvevio.data.bean;

/**
 * Request for one page of the code sets of a brand and appliance type.
 */
public class GetCodeSetByBrandBean {
    private int applianceType;
    private int brandId;
    private int pageNum;
    private int pageSize;

    public void setApplianceType(int applianceType) {
        this.applianceType = applianceType;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    /**
     * pageNum chooses which page of pageSize items the server returns.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
