package com.dalvevio.superapp.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalvevio.HttpResponse.cooker.RecipeBean;
import com.dalvevio.superapp.utils.GlideRoundTransform;

/**
 * Banner image loader for recipes (RecipeBean items; an address string also works): the recipe's
 * picture with rounded corners, loaded through Glide.
 */
public class GlideConerImageLoader extends com.youth.banner.loader.ImageLoader {

    /** Corner radius of the pictures, in dp. */
    private static final int CORNER_DP = 6;

    /**
     * Called for each banner page; path is the item from the banner's list, a RecipeBean or an
     * address.
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Anything that is not a RecipeBean is loaded by its String.valueOf text.
        String url = path instanceof RecipeBean ? ((RecipeBean) path).getImageUrl() : String.valueOf(path);
        Glide.with(context).load(url).transform(new GlideRoundTransform(context, CORNER_DP)).into(imageView);
    }
}
