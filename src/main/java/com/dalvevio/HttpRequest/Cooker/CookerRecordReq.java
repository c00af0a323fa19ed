/*
 * Carries the page number, page size and DID of a cooking-record query. Each setter stores its
 * argument in the matching field, with no check on its range.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

/**
 * Request of one page of a cooker's cooking records.
 */
public class CookerRecordReq extends BaseRequest {
    private int PageNumber;
    private int PageSize;
    private int DID;

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setDID(int DID) {
        this.DID = DID;
    }
}
