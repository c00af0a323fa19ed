package com.dalvevio.superapp.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader for plain image addresses (URLs or file paths), loaded through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The picture fills the page, cropped at its edges instead of letterboxed.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // String.valueOf lets any item type be passed as the address.
        Glide.with(context).load(String.valueOf(path)).into(imageView);
    }
}
