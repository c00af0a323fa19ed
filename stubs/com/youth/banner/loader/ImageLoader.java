// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves.
// Written from this app's callers: app loaders extend it and implement displayImage.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Makes the banner's page views and fills each with one item of the image list. */
public abstract class ImageLoader {

    /** Shows one item of the list given to Banner.setImages (a URL, a bean, ...) in the view. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** One page's view: an ImageView cropped to fill the page. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
