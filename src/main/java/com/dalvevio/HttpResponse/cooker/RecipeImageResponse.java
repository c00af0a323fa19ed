package com.dalvevio.HttpResponse.cooker;

import java.util.List;

/**
 * Reply of CookerRecipe/RecipeImgs: errorCode (0 is success) and the image URLs of a recipe.
 */
public class RecipeImageResponse {
    private int errorCode;
    /**
     * Stays null unless the reply holds the list.
     */
    private List<String> data;

    public int getErrorCode() {
        return errorCode;
    }

    public List<String> getData() {
        return data;
    }
}
