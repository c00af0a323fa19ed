/*
 * Carries the page number, page size and recipe category id of a recipe-list query. Each setter
 * stores its argument in the matching field, with no check on its range.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

/**
 * Request of one page of the recipes of a category.
 */
public class RecipeListReq extends BaseRequest {
    private int PageNumber;
    private int PageSize;
    private int CookerRecipeCategoryID;

    public void setPageNumber(int pageNumber) {
        PageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        PageSize = pageSize;
    }

    public void setCookerRecipeCategoryID(int cookerRecipeCategoryID) {
        CookerRecipeCategoryID = cookerRecipeCategoryID;
    }
}
