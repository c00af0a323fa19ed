/*
 * Request holder adding a language code string and two int counts to the inherited token and UID.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class RecipeHomeReq extends BaseRequest {
    private String LanguageCode;
    /**
     * Both counts are plain ints, so an unset count reads as 0 rather than null, unlike the
     * language code.
     */
    private int CategoryRecipeCount;
    private int HotRecipeCount;

    public String getLanguageCode() {
        return LanguageCode;
    }

    public void setLanguageCode(String languageCode) {
        LanguageCode = languageCode;
    }

    public int getCategoryRecipeCount() {
        return CategoryRecipeCount;
    }

    public void setCategoryRecipeCount(int categoryRecipeCount) {
        CategoryRecipeCount = categoryRecipeCount;
    }

    public int getHotRecipeCount() {
        return HotRecipeCount;
    }

    public void setHotRecipeCount(int hotRecipeCount) {
        HotRecipeCount = hotRecipeCount;
    }
}
