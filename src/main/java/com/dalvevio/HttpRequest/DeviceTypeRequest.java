/*
 * Request holder of string-only fields on top of the inherited token and UID. Unlike the Cooker
 * requests it has no primitive fields, so each unset value stays null rather than 0.
 */
package com.dalvevio.HttpRequest;

public class DeviceTypeRequest extends BaseRequest {

    private String DataVersion;
    /**
     * Spelled Productproperty with a lowercase p, unlike ProductProperty in DeviceType, and its
     * accessors keep that spelling.
     */
    private String Productproperty;
    private String CompanyCode;
    private String LanguageAreaCode;
    private String APPID;

    public String getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(String DataVersion) {
        this.DataVersion = DataVersion;
    }

    public String getProductproperty() {
        return Productproperty;
    }

    public void setProductproperty(String Productproperty) {
        this.Productproperty = Productproperty;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String CompanyCode) {
        this.CompanyCode = CompanyCode;
    }

    public String getLanguageAreaCode() {
        return LanguageAreaCode;
    }

    public void setLanguageAreaCode(String LanguageAreaCode) {
        this.LanguageAreaCode = LanguageAreaCode;
    }

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }
}
