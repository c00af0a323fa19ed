/*
 * Checks that percentages are clamped to 0 through 100 and mapped onto columns 0 through 200 of a
 * 201-wide bitmap's row 0.
 */
package com.dalvevio.common;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The colour picker samples row 0 of a bitmap at a clamped percentage of its width. */
@RunWith(RobolectricTestRunner.class)
public class PixelUtilsTest {

    @Test
    public void percentIsClampedAndMappedOntoTheColumns() {
        Bitmap bitmap = Bitmap.createBitmap(201, 2, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(100, 0, Color.GREEN);
        bitmap.setPixel(200, 0, Color.BLUE);
        // Yellow sits under blue in row 1, so a read of 100 percent that gives blue shows row 0
        // was read.
        bitmap.setPixel(200, 1, Color.YELLOW);
        PixelUtils pixels = new PixelUtils(bitmap);

        assertEquals(Color.RED, pixels.getPixel(-5));
        assertEquals(Color.GREEN, pixels.getPixel(50));
        assertEquals(Color.BLUE, pixels.getPixel(100));
        // 250 clamps to 100 and -5 clamps to 0.
        assertEquals(Color.BLUE, pixels.getPixel(250));
    }
}
