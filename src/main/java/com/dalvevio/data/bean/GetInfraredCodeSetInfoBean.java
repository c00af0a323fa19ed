package com.dalvevio.data.bean;

/**
 * Request for the detail of one code set in a given version and compress style.
 */
public class GetInfraredCodeSetInfoBean {
    private int codeSetID;
    private String codeSetVersion;
    private int compressStyle;

    public void setCodeSetID(int codeSetID) {
        this.codeSetID = codeSetID;
    }

    public void setCodeSetVersion(String codeSetVersion) {
        this.codeSetVersion = codeSetVersion;
    }

    public void setCompressStyle(int compressStyle) {
        this.compressStyle = compressStyle;
    }

    /**
     * Cache key suffix of this request's reply: the three fields joined with "_", so each id,
     * version and compress style has its own entry.
     */
    public String getSpKey() {
        // For example, id 12, version "1.0" and style 2 give "12_1.0_2". A null version becomes
        // "null" in the key.
        return codeSetID + "_" + codeSetVersion + "_" + compressStyle;
    }
}
