/*
 * Holds one recipe category, with its id, display name, icon URL and the recipes that belong to
 * it. Each recipe in the list carries the same category id and name fields.
 */
package com.dalvevio.HttpResponse.cooker;

import java.io.Serializable;
import java.util.List;

public class RecipeCategoryBean implements Serializable {
    /**
     * CookerRecipeCategoryID : 1
     * CookerRecipeCategoryName : 分类名称
     * IconUrl : 分类图标地址
     * RecipeList:
     */

    private int CookerRecipeCategoryID;
    private String CookerRecipeCategoryName;
    private String IconUrl;
    /**
     * The list is stored and returned as the same reference; it is null when no recipes were set.
     */
    private List<RecipeBean> RecipeList;

    public int getCookerRecipeCategoryID() {
        return CookerRecipeCategoryID;
    }

    public void setCookerRecipeCategoryID(int cookerRecipeCategoryID) {
        CookerRecipeCategoryID = cookerRecipeCategoryID;
    }

    public String getCookerRecipeCategoryName() {
        return CookerRecipeCategoryName;
    }

    public void setCookerRecipeCategoryName(String cookerRecipeCategoryName) {
        CookerRecipeCategoryName = cookerRecipeCategoryName;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public List<RecipeBean> getRecipeList() {
        return RecipeList;
    }

    public void setRecipeList(List<RecipeBean> recipeList) {
        RecipeList = recipeList;
    }
}
