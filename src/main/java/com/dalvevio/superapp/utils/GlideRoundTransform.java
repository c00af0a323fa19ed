/*
 * Centre-crops a Glide-decoded bitmap to the requested size, then rounds its corners. transform
 * does the crop first, offering a pooled bitmap as the crop's destination. roundCrop then paints
 * the cropped bitmap through a clamped shader as a rounded rectangle onto a second bitmap.
 * Intermediate bitmaps that are neither the input nor the result go back to the pool, or are
 * recycled if the pool refuses them. getId folds the radius into the cache key.
 */
package com.dalvevio.superapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation that fills the target (centre crop) and rounds the image's corners.
 */
public class GlideRoundTransform extends BitmapTransformation {

    /** Corner radius in pixels. */
    private final float radius;

    /**
     * @param dp corner radius in dp
     */
    public GlideRoundTransform(Context context, int dp) {
        super(context);
        // Density is read from the system resources, not from the context: 5 dp at density 3 gives
        // a radius of 15 px.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap reuse = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap cropped = TransformationUtils.centerCrop(reuse, toTransform, outWidth, outHeight);
        // If centerCrop drew somewhere other than the offered bitmap, that bitmap went unused, so
        // it is returned or freed here.
        if (reuse != null && reuse != cropped && !pool.put(reuse)) {
            reuse.recycle();
        }
        Bitmap rounded = roundCrop(pool, cropped);
        // The input belongs to Glide's caller and the rounded bitmap is returned, so only a crop
        // that is neither of these is released.
        if (cropped != toTransform && cropped != rounded && !pool.put(cropped)) {
            cropped.recycle();
        }
        return rounded;
    }

    private Bitmap roundCrop(BitmapPool pool, Bitmap source) {
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        // The same pixel radius is used on both axes, so the corners are circular arcs.
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // A radius of 15.0 px gives the class name followed by 15, so transforms with different
        // radii keep separate cache entries.
        return getClass().getName() + Math.round(radius);
    }
}
