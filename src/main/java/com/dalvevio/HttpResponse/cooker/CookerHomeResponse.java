package com.dalvevio.HttpResponse.cooker;

import java.util.List;

/**
 * Reply of CookerRecipe/Home: errorCode (0 is success) and the hot recipes and recipe categories
 * of the home page.
 */
public class CookerHomeResponse {
    /**
     * Use getData only when this is 0.
     */
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The home page: hot recipes, then the categories with a few recipes each.
     */
    public static class DataBean {
        /**
         * Each list stays null unless the reply fills it, so check it before iterating.
         */
        private List<RecipeBean> HotRecipeList;
        private List<RecipeCategoryBean> RecipeCategoryList;

        public List<RecipeBean> getHotRecipeList() {
            return HotRecipeList;
        }

        public List<RecipeCategoryBean> getRecipeCategoryList() {
            return RecipeCategoryList;
        }
    }
}
