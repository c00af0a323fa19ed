// Stand-in for Banner 1.4.x (com.youth.banner), which no registry serves.
// Written from this app's callers: Transformer.Default for Banner.setBannerAnimation.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/** Page-change animations, each a ViewPager.PageTransformer class. */
public class Transformer {
    /** The plain slide: pages move side by side and are not otherwise changed. */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        }
    }
}
