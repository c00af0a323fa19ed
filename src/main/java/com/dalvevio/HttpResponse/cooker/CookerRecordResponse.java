package com.dalvevio.HttpResponse.cooker;

import java.util.List;

/**
 * Reply of Cooker/CookerRecord: errorCode (0 is success) and one page of a cooker's records with
 * the total count.
 */
public class CookerRecordResponse {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One page of records and the number of records in all pages.
     */
    public static class DataBean {
        /**
         * Counts the records across all pages, not just Rows. With 45 records and pages of 20,
         * there are 3 pages.
         */
        private int TotalCount;
        private List<CookerRecord> Rows;

        public int getTotalCount() {
            return TotalCount;
        }

        public List<CookerRecord> getRows() {
            return Rows;
        }
    }
}
