package com.dalvevio.HttpResponse.cooker;

/**
 * Reply of CookerRecipe/Detail: errorCode (0 is success) and the recipe.
 */
public class RecipeResponse {
    private int errorCode;
    /**
     * Check errorCode before using this recipe.
     */
    private RecipeBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public RecipeBean getData() {
        return data;
    }
}
