/*
 * Holds one recipe as serializable data with its category link, cook settings and text fields. The
 * description, ingredients and steps arrive as single strings; the sample shows items separated by
 * "|", but no splitting happens here. Category records gather these beans into their recipe lists
 * by sharing the category id and name.
 */
package com.dalvevio.HttpResponse.cooker;

import java.io.Serializable;

public class RecipeBean implements Serializable {

    /**
     * String constant equal to the class name, exposed for callers; nothing in this class reads
     * it.
     */
    public static final String KEY = "RecipeBean";

    /**
     * CookerRecipeID : 1
     * CookerRecipeName : 菜谱名称
     * ImageUrl : 图1
     * IsCustom : 0
     * IsHot : 1
     * CreateTime : 1532333851
     * Description : 描述 | 描述描述
     * Ingredients : 原料0|原料1|原料2
     * Step : 步骤1:xxxx|步骤2:xxxx
     * CookerRecipeCategoryID : 1
     * CookerRecipeCategoryName : 电饭煲
     * Temperature : 0
     * Duration : 0
     * Tags :
     * Remark :
     */

    private int cookType;
    private int CookerRecipeID;
    private String CookerRecipeName;
    private String ImageUrl;
    /**
     * Integer flags; the sample values are 0 and 1.
     */
    private int IsCustom;
    private int IsHot;
    /**
     * Integer timestamp kept as received; the sample holds a seconds-scale value.
     */
    private int CreateTime;
    private String Description;
    /**
     * Raw ingredient text; per the sample, items are separated by "|" and callers must split it
     * themselves.
     */
    private String Ingredients;
    /**
     * Raw step text, "|"-separated in the sample, like the ingredients.
     */
    private String Step;
    /**
     * Matches the category id on a category record, which links a recipe to its category.
     */
    private int CookerRecipeCategoryID;
    private String CookerRecipeCategoryName;
    private int Temperature;
    private int Duration;
    private String Tags;
    private String Remark;

    /**
     * This field is not among the sample keys, so it stays 0 unless the setter is called.
     */
    public int getCookType() {
        return cookType;
    }

    public void setCookType(int cookType){this.cookType=cookType;}

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public void setCookerRecipeID(int cookerRecipeID) {
        CookerRecipeID = cookerRecipeID;
    }

    public String getCookerRecipeName() {
        return CookerRecipeName;
    }

    public void setCookerRecipeName(String cookerRecipeName) {
        CookerRecipeName = cookerRecipeName;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public int getIsCustom() {
        return IsCustom;
    }

    public void setIsCustom(int isCustom) {
        IsCustom = isCustom;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public int getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(int createTime) {
        CreateTime = createTime;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIngredients() {
        return Ingredients;
    }

    public void setIngredients(String ingredients) {
        Ingredients = ingredients;
    }

    public String getStep() {
        return Step;
    }

    public void setStep(String step) {
        Step = step;
    }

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

    public int getTemperature() {
        return Temperature;
    }

    public void setTemperature(int temperature) {
        Temperature = temperature;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
