/*
 * Banner image loader: for a `RecipeBean` item it loads that recipe's image URL into the view with
 * Glide.
 */
package com.dalvevio.superapp.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.youth.banner.loader.ImageLoader;

public class GlideCookeItemImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            if(path instanceof RecipeBean) {
                RecipeBean recipeBean = (RecipeBean) path;
                Glide.with(context).load(recipeBean.getImageUrl()).into(imageView);
            }else{
                // The message says the item must be a `RecipeBean`. The exception is caught just
                // below and printed, so the caller never sees it and the view stays unchanged.
                throw new IllegalArgumentException("item的类型必须为RecipeBean");
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
