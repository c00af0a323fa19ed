/*
 * Request holder carrying only a recipe id besides the inherited token and UID; the id reads as 0
 * until set.
 */
package com.dalvevio.HttpRequest.Cooker;

import com.dalvevio.HttpRequest.BaseRequest;

public class RecipeImgsReq extends BaseRequest {

    private int CookerRecipeID;

    public int getCookerRecipeID() {
        return CookerRecipeID;
    }

    public void setCookerRecipeID(int cookerRecipeID) {
        CookerRecipeID = cookerRecipeID;
    }
}
