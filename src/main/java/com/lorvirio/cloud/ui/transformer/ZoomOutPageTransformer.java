/*
 * Scales ViewPager pages by their offset from the current page, so the centred page is full size
 * and its neighbours shrink to 85 percent.
 */
package com.lorvirio.cloud.ui.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (position<=1){
            // Scale falls linearly with distance: position 0 gives 1.0, ±0.5 gives 0.85 + 0.5 ×
            // 0.15 = 0.925, and ±1 gives 0.85.
            float scaleFactor=MIN_SCALE+(1-Math.abs(position))*(MAX_SCALE-MIN_SCALE);
            page.setScaleX(scaleFactor);
            if (position>0){
                // The shift is in pixels and points toward the centre from either side, about 2 px
                // at full scale.
                page.setTranslationX(-scaleFactor*2);
            }else if (position<0){
                page.setTranslationX(scaleFactor*2);
            }
            page.setScaleY(scaleFactor);
        }else{
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }
}
