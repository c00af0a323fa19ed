package com.dalvevio.data.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * An appliance brand of the infrared code library (IR API brand lists), with its Chinese and
 * English names. indexTag is the letter the brand list groups it under.
 */
public class OgeBrandModel implements Serializable {

    private int brandID;
    private String brandNameCN;
    private String brandNameEN;
    private String indexTag;

    /**
     * Resets to the placeholder brand used when no brand was chosen: id 0 and empty names.
     */
    public void init() {
        // indexTag is left as it was.
        brandID = 0;
        brandNameCN = "";
        brandNameEN = "";
    }

    public int getBrandID() {
        return brandID;
    }

    /**
     * The brand name in the language of the context's locale: Chinese for "zh", English
     * otherwise. When that name is empty the other one is used.
     */
    public String getCurrentLangBrandName(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // A null locale counts as non-Chinese, so the English name is preferred.
        boolean chinese = locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
        String name = chinese ? brandNameCN : brandNameEN;
        if (TextUtils.isEmpty(name)) {
            name = chinese ? brandNameEN : brandNameCN;
        }
        // Never null: when both names are null or empty, the result is "".
        return name == null ? "" : name;
    }

    public String getIndexTag() {
        return indexTag;
    }

    public void setIndexTag(String indexTag) {
        this.indexTag = indexTag;
    }

    @Override
    public String toString() {
        return "OgeBrandModel{" +
                "brandID=" + brandID +
                ", brandNameCN='" + brandNameCN + '\'' +
                ", brandNameEN='" + brandNameEN + '\'' +
                ", indexTag='" + indexTag + '\'' +
                '}';
    }
}
