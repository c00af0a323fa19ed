/*
 * Reads colours from the top row of a bitmap by turning a 0–100 percentage into a column; width
 * and height are taken once in the constructor and not refreshed afterwards.
 */
package com.dalvevio.common;

import android.graphics.Bitmap;

/***
 * 获取图片的像素值，用来确定颜色值
 ****/
public class PixelUtils {
    public int width;
    public int height;
    public Bitmap mBitmap;

    public PixelUtils(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
        this.width = mBitmap.getWidth();
        this.height = mBitmap.getHeight();
    }

    /**
     * @param percent 0-100；0为最左边，100为最右边
     */
    public int getPixel(int percent) {
        // Out-of-range input is clamped rather than rejected, so 150 reads the last column and -5
        // reads the first.
        if (percent > 100) {
            percent = 100;
        }
        if (percent < 0) {
            percent = 0;
        }
        // Example: for a width of 201, percent 50 gives 50*200/100 = 100.0, which is column 100,
        // and percent 100 gives 200, the last valid column.
        double rgbW = percent * (width - 1) / (double) 100;
        int xi = (int) (rgbW);
        // Only row 0 is ever sampled.
        return mBitmap.getPixel(xi, 0);
    }

    public int getT(int x) {
        // Integer division, so with width 100, x 250 gives 2.
        int t = x / width;
        return t;
    }


}
