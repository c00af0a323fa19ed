/*
 * Serializable entry describing one language area, made only of string fields with no logic; each
 * field is null until its setter runs, and the getters return values unchanged.
 */
package com.dalvevio.HttpResponse;

import java.io.Serializable;

public class LanguageArea implements Serializable {

    private String LanguageAreaCode;
    /**
     * Holds the language code on its own, apart from the combined LanguageAreaCode; nothing here
     * derives one from the other, so each must be set separately.
     */
    private String LanguageCode;
    private String AreaCode;
    private String ServiceNodeCode;
    private String LanguageName;

    public String getLanguageAreaCode() {
        return LanguageAreaCode;
    }

    public void setLanguageAreaCode(String LanguageAreaCode) {
        this.LanguageAreaCode = LanguageAreaCode;
    }

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String LanguageCode) {
        this.LanguageCode = LanguageCode;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String AreaCode) {
        this.AreaCode = AreaCode;
    }

    public String getServiceNodeCode() {
        return ServiceNodeCode;
    }

    public void setServiceNodeCode(String ServiceNodeCode) {
        this.ServiceNodeCode = ServiceNodeCode;
    }

    public String getLanguageName() {
        return LanguageName;
    }

    public void setLanguageName(String LanguageName) {
        this.LanguageName = LanguageName;
    }
}
