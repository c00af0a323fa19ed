package com.dalvevio.data.bean;

import java.util.List;

/**
 * Reply of SPLC/GetLineInfo: errorCode (0 is success; 137 means no line has a name yet) and the
 * named lines of the device.
 */
public class LineInformationBean {

    private int errorCode;
    private List<ResultBean> data;

    /**
     * Check this first. 137 is not a failure; it means data holds no named lines.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public List<ResultBean> getData() {
        return data;
    }

    /**
     * The name of one line.
     */
    public static class ResultBean {
        private int LineNo;
        /**
         * The capitalised field names stand as they are in this bean.
         */
        private String LineName;

        public int getLineNo() {
            return LineNo;
        }

        public String getLineName() {
            return LineName;
        }
    }
}
