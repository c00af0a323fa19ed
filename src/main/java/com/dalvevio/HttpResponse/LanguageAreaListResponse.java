/*
 * Serializable response pairing a DataVersion string with a list of LanguageArea entries; the list
 * is stored and returned by reference, so callers share it, and it may be null.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;
import java.util.List;

public class LanguageAreaListResponse implements Serializable {

    private String DataVersion;
    private List<LanguageArea> LanguageAreaList;

    public String getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(String DataVersion) {
        this.DataVersion = DataVersion;
    }

    public List<LanguageArea> getLanguageAreaList() {
        return LanguageAreaList;
    }

    public void setLanguageAreaList(List<LanguageArea> LanguageAreaList) {
        this.LanguageAreaList = LanguageAreaList;
    }


}
