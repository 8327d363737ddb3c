/*
 * Scales ViewPager pages between 0.85 and 1.0 according to their distance from the centre, then
 * shifts side pages horizontally by an amount derived from that scale. Position 0 gives full size,
 * 0.5 gives 0.925, and 1 or beyond gives 0.85. The adapter is held so transformPage can query it
 * on every frame.
 */
package com.lorvirio.cloud.ui.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1.0f;
    private GalleryPagerAdapter adapter;

    public ZoomOutPageTransformer(GalleryPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void transformPage(@NonNull View view, float position) {
        adapter.isDataSetChanging();
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        float scaleFactor = MIN_SCALE;
        if (position < -1) {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        } else if (position <= 1) {
            // Linear in distance: position -0.5 gives 0.85 + 0.5 × 0.15 = 0.925.
            scaleFactor = MIN_SCALE + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setScaleX(MIN_SCALE);
            view.setScaleY(MIN_SCALE);
        }

        // Pages outside -1 to 1 keep scaleFactor at 0.85, so they get the full offset. For a
        // 1000×1000 page at 0.85, both translations are 75, and a page to the left moves 75 − 37.5
        // = 37.5 pixels right. The centred page has an adjustment of 0 and does not move.
        float scaleAdjustment = 1 - scaleFactor;
        float translationY = pageHeight * scaleAdjustment / 2;
        float translationX = pageWidth * scaleAdjustment / 2;
        if (position < 0) {
            view.setTranslationX(translationX - translationY / 2);
        } else {
            view.setTranslationX(-translationX + translationY / 2);
        }
    }
}
