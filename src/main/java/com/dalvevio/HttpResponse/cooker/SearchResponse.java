package com.dalvevio.HttpResponse.cooker;

import java.util.List;

/**
 * Reply of the recipe search and of the recipe list of a category: errorCode (0 is success) and
 * one page of recipes with the total count.
 */
public class SearchResponse {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() {
        return errorCode;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * One page of recipes and the number of recipes in all pages.
     */
    public static class DataBean {
        /**
         * Counts the recipes across all pages, not just Rows. With 45 recipes and pages of 20,
         * there are 3 pages.
         */
        private int TotalCount;
        private List<RecipeBean> Rows;

        public int getTotalCount() {
            return TotalCount;
        }

        public List<RecipeBean> getRows() {
            return Rows;
        }
    }
}
